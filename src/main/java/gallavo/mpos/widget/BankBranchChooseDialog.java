/*
 * Dialog that lists the branches of one bank that match a keyword. The constructor builds the list
 * view and sends a branch query through the application's message builder at once. The reply
 * arrives later and fills branchs and the adapter. A tap stores the branch at that position and
 * dismisses the dialog, so callers read the choice after it closes.
 */
package gallavo.mpos.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.priralor.app.mpos.EBossssssApp;

import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.locationhelper.Bank;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.ToastUtils;

import org.apache.http.Header;

/**
 * 按银行和关键字向服务器查支行，点选一个即关闭；getSelectedBankBranch在未选时为null
 */
public class BankBranchChooseDialog extends Dialog implements AdapterView.OnItemClickListener {
	private static final String TAG = "BankBranchChooseDialog";
	private Context context;
	private ListView listView;
	/**
	 * Kept in the same order as the adapter's names, so a tapped position picks the matching
	 * branch. The list is empty until a successful reply arrives.
	 */
	private List<GallavoResponseMsg.Branch> branchs = new ArrayList<GallavoResponseMsg.Branch>();
	private GallavoResponseMsg.Branch selectedBankBranch;

	public BankBranchChooseDialog(Context context, int theme, Bank bank, String keyWord) {
		super(context, theme);
		this.context = context;
		listView = new ListView(context);
		listView.setBackgroundColor(0xffffffff);
		listView.setOnItemClickListener(this);
		// Fixed size of 500 by 600 pixels.
		setContentView(listView, new ViewGroup.LayoutParams(500, 600));
		getBankBranch(bank, keyWord);
	}

	public GallavoResponseMsg.Branch getSelectedBankBranch() {
		return selectedBankBranch;
	}

	private void getBankBranch(Bank bank, String keyWord) {
		// The query is sent only once per dialog. Its handler runs later, so the list is empty
		// until the reply is handled.
		EBossssssApp.getInstance().getGallavoMsgBuilder().buildGetBankBranch(bank.getCode(), keyWord, "1", "50").send(new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				LogUtils.i(TAG, response);
				GallavoResponseMsg.BankBranchResponseMsg msg = GallavoResponseMsgGenerator.generateGetBankBranchResponseMsg(response);
				// A null message, a failed result or an empty branch list leaves branchs as it was
				// and shows a toast.
				if (msg != null && msg.isSuccess() && msg.branchs != null && msg.branchs.size() > 0) {
					branchs = msg.branchs;
					List<String> names = new ArrayList<String>();
					for (GallavoResponseMsg.Branch branch : branchs) {
						names.add(branch.name);
					}
					listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
				} else {
					// A server failure shows its result_code_msg, while a null parse or an empty
					// list shows a generic not-found text.
					ToastUtils.showShort(context, msg != null && !msg.isSuccess() ? msg.result_code_msg : "未找到相关支行");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				// Every HTTP or network failure gives the same toast, and the dialog stays open
				// with an empty list.
				ToastUtils.showShort(context, "网络异常");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position matches branchs because the adapter's names were built from it in the same
		// order.
		selectedBankBranch = branchs.get(position);
		dismiss();
	}
}
