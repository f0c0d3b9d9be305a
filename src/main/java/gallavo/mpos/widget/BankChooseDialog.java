/*
 * Dialog that lists the banks from the application's BankLocationHelper by name. A tap records the
 * Bank at that position and dismisses the dialog, and the caller reads the choice afterwards.
 */
package gallavo.mpos.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.priralor.app.mpos.EBossssssApp;

import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.locationhelper.Bank;

/**
 * 银行列表，点选一家即关闭；getBankSelected在未选时为null
 */
public class BankChooseDialog extends Dialog implements AdapterView.OnItemClickListener {
	private List<Bank> banks;
	private Bank bankSelected;

	public BankChooseDialog(Context context, int theme) {
		super(context, theme);
		// The same list supplies both the names and the lookup in onItemClick, so positions line
		// up.
		banks = EBossssssApp.getInstance().getBankLocationHelper().getBanks();
		List<String> names = new ArrayList<String>();
		for (Bank bank : banks) {
			names.add(bank.getName());
		}
		ListView listView = new ListView(context);
		listView.setBackgroundColor(0xffffffff);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
		// Fixed size of 500 by 600 pixels.
		setContentView(listView, new ViewGroup.LayoutParams(500, 600));
	}

	public Bank getBankSelected() {
		return bankSelected;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		bankSelected = banks.get(position);
		dismiss();
	}
}
