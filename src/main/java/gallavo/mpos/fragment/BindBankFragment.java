/*
 * Collects a bank, an opening-branch name, a card number and the holder's name, then submits them
 * to bind a bank card. The bank comes from BankChooseDialog and the branch from
 * BankBranchChooseDialog, which needs the bank and a search term; picking a new bank clears any
 * branch already chosen. Submission is refused while the stored bankState is "2", and the fields
 * are checked before bindBank sends the request. On success bindBank stores a new state, starts a
 * card-bin lookup that saves card details to shared preferences, and replaces the view with
 * AccountBankFragment.
 */
package gallavo.mpos.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.locationhelper.Bank;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.BankBranchChooseDialog;
import gallavo.mpos.widget.BankChooseDialog;
import gallavo.mpos.widget.LoadingDialogHelper;

import org.apache.http.Header;

/**
 * @ClassName: BindBankFragment
 * @Description: 绑定银行卡页面
 */
public class BindBankFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "BindBankFragment";
	
	private View chooseBankLayout, choosedBankLayout;
	private TextView choosedBank;
	private TextView tvOpeningBank;
	private EditText etSearchBank, etBankId, etCardHolderName;
	
	/**
	 * bank must be set before branches can be searched or the form submitted; branch holds the
	 * branch most recently picked.
	 */
	private Bank bank;
	private GallavoResponseMsg.Branch branch;

	@Override
	public void initData(Bundle saveInstanceState) {

	}

	@SuppressLint("InflateParams")
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_bind_bank_card, null);
		TextView submitAudit = (TextView) view.findViewById(R.id.btn_submit_audit);
		ImageView btnX = (ImageView) view.findViewById(R.id.btn_x);
		etSearchBank = (EditText) view.findViewById(R.id.et_search_bank);
		etBankId = (EditText) view.findViewById(R.id.et_bank_id);
		etCardHolderName = (EditText) view.findViewById(R.id.et_card_holder_name);

		// A stored memberName fills in the holder and makes the field unfocusable so it cannot be
		// edited; without one, the user types the name.
		if (!Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("memberName"))) {
			etCardHolderName.setText(SharedPreferencesUtils.getSharedPreString("memberName"));
			etCardHolderName.setFocusable(false);
		}
		tvOpeningBank = (TextView) view.findViewById(R.id.tv_opening_bank);
		TextView btnSearchBank = (TextView) view.findViewById(R.id.btn_search_bank);
		choosedBank = (TextView) view.findViewById(R.id.choosed_bank_name);
		chooseBankLayout = view.findViewById(R.id.choose_bank_layout);
		choosedBankLayout = view.findViewById(R.id.choosed_bank_layout);
		
		chooseBankLayout.setOnClickListener(this);
		choosedBankLayout.setOnClickListener(this);
		btnX.setOnClickListener(this);
		submitAudit.setOnClickListener(this);
		btnSearchBank.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_x:
			getActivity().onBackPressed();
			break;
		case R.id.btn_submit_audit:// 绑定银行卡
			// While bankState is "2" the form is blocked with an under-review toast; any other
			// stored value lets it through.
			if("2".equals(SharedPreferencesUtils.getSharedPreString("bankState"))){
				ToastUtils.showShort(context, "绑定银行卡审核中");
			} else {
				String bankCardNo = etBankId.getText().toString().trim();
				String bankCardHolder = etCardHolderName.getText().toString().trim();
				// This text, filled from the chosen branch, is what gets sent as the opening bank.
				String openningBnakData = tvOpeningBank.getText().toString().trim();
				// The checks run in order and only the first failure is shown; the holder name is
				// not checked.
				if (bank == null) {
					ToastUtils.showShort(context, "请选择银行");
				} else if (Utils.isEmpty(bankCardNo)) {
					ToastUtils.showShort(context, "请输入银行卡号");
				} else if (Utils.isEmpty(openningBnakData)) {
					ToastUtils.showShort(context, "开户行信息不能为空");
				} else {
					bindBank(bankCardNo, bankCardHolder, openningBnakData);
				} 
			}
			break;
		case R.id.choose_bank_layout:
		case R.id.choosed_bank_layout:
			chooseBank();
			break;
		case R.id.btn_search_bank:
			searchBank();
			break;
		default:
			break;
		}

	}

	private void bindBank(final String bankCardNo, String bankCardHolder, String openningBnakData) {
		// Catches exceptions thrown while building or sending the request and shows their text in
		// a toast.
		try {
			LoadingDialogHelper.show(context);
			EBossssssApp.getInstance().getGallavoMsgBuilder().buildBindBankcardMsg(openningBnakData, bankCardNo, bankCardHolder).send(new TextHttpResponseHandler() {

				@Override
				public void onFailure(int paramInt, Header[] headers, String paramString, Throwable paramThrowable) {
					// A failed request only closes the dialog; no message is shown.
					LoadingDialogHelper.dismiss();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					
					LogUtils.i(TAG, response);
					LoadingDialogHelper.dismiss();
					GallavoResponseMsg.ResponseMsg msg = GallavoResponseMsgGenerator.generateBindBankResponseMsg(response);
					if (msg!=null&&msg.isSuccess()) {
						successDialog("绑定成功");
						// The state is stored before the card-bin lookup starts and before the
						// fragment swap; the lookup's reply can arrive after this fragment has
						// been replaced.
						SharedPreferencesUtils.setSharedPreString("bankState", "4");
						getBankCardInfo(bankCardNo);
						// The replacement gets "cards" set to true in its arguments and takes this
						// fragment's place in the eboss_account_frag container.
						AccountBankFragment bankFragment = new AccountBankFragment();
						Bundle bundle = new Bundle();
						bundle.putBoolean("cards", true);
						bankFragment.setArguments(bundle);
						replace(R.id.eboss_account_frag, bankFragment);
					} else if (msg!=null&&"122".equals(msg.result_code)) {
						ToastUtils.showShort(context, "卡信息错误，请重新输入卡号");
					} else if (msg!=null) {
						ToastUtils.showShort(context, msg.result_code_msg);
					} 
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showShort(context, e.toString());
		}
	}

	private void chooseBank() {
		BankChooseDialog dialog = new BankChooseDialog(context, R.style.MyDialog);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				
				// The listener receives the BankChooseDialog itself, so the cast reads its
				// selection.
				bank = ((BankChooseDialog)dialog).getBankSelected();
				if (bank != null) {
					// A new bank clears the branch and the opening-bank text, since they were
					// picked under the previous bank.
					branch = null;
					tvOpeningBank.setText("");
					choosedBank.setText(bank.getName());
					chooseBankLayout.setVisibility(View.GONE);
					choosedBankLayout.setVisibility(View.VISIBLE);
				}
				
			}
		});
		dialog.show();
	}
	
	private void searchBank() {
		String searchBankData = etSearchBank.getText().toString().trim();
		
		if (bank == null) {
			ToastUtils.showShort(context, "请选择银行");
		} else if (Utils.isEmpty(searchBankData)) {
			ToastUtils.showShort(context, "请输入分行或者支行名称，再重新检索");
		} else {
			// The dialog receives the chosen bank and the search text; the listener is set after
			// show, which still takes effect because it is invoked only on dismissal.
			BankBranchChooseDialog bankBranchChooseDialog = new BankBranchChooseDialog(context, R.style.MyDialog, bank,searchBankData);
			bankBranchChooseDialog.show();
			
			bankBranchChooseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					branch = ((BankBranchChooseDialog)dialog).getSelectedBankBranch();
					// Only a chosen branch updates the opening-bank text; the previous text stays
					// otherwise.
					if (branch != null) {
						tvOpeningBank.setText(branch.name);
					}
					
				}
			});
		}
	}
	
	/**
	 * Runs without a loading dialog or feedback. A successful reply writes the deposit bank name,
	 * the card type mapped by Utils.getCardType and the card number to preferences; failures and
	 * unsuccessful replies change nothing.
	 */
	private void getBankCardInfo(final String card_no) {
		EBossssssApp.getInstance().getGallavoMsgBuilder().queryCardBin(card_no).send(new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int paramInt, Header[] paramArrayOfHeader, String paramString) {
				LogUtils.i(TAG, paramString);
				GallavoResponseMsg.CardBinQueryMsg msg = GallavoResponseMsgGenerator.generateCardBinQueryResponseMsg(paramString);
				if (msg!=null&&msg.isSuccess()) {
						SharedPreferencesUtils.setSharedPreString("allBankName", msg.card_bin.deposit_bank);
						SharedPreferencesUtils.setSharedPreString("cardType", Utils.getCardType(msg.card_bin.card_type));
						SharedPreferencesUtils.setSharedPreString("cardNo", card_no);
				}  
			}
			
			@Override
			public void onFailure(int paramInt, Header[] paramArrayOfHeader, String paramString, Throwable paramThrowable) {
				
			}
		});
	}
	
	

}
