/*
 * Asks how many guests are at a table when it is opened. A valid count is stored before the dialog
 * closes, and callers read it through getTableCliNum. If the dialog is closed with the X button,
 * or no valid count is ever entered, the getter returns null.
 */
package gallavo.mpos.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralor.app.mpos.R;

import gallavo.mpos.catering.db.dao.Tables;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

public class BeginTableDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private String tableCliNum;
	private EditText etTableCliNum;
	private Tables table;

	public String getTableCliNum() {
		return tableCliNum;
	}

	public BeginTableDialog(Context context, int theme, Tables table) {
		super(context, theme);
		this.context = context;
		this.table = table;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.begin_table_window);
		TextView btnBeginTable = (TextView) findViewById(R.id.btn_begin_table);
		TextView textTableNo = (TextView) findViewById(R.id.text_table_no);
		ImageView btn_x = (ImageView) findViewById(R.id.btn_x);
		etTableCliNum = (EditText) findViewById(R.id.et_table_client_num);
		
		// table must be non-null here, because its name fills the header.
		textTableNo.setText(table.getTableName() + " 桌");

		btnBeginTable.setOnClickListener(this);
		btn_x.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_x:
			// Closing here leaves tableCliNum untouched, which is how a caller can tell a cancel
			// from a confirmed count.
			dismiss();
			break;

		case R.id.btn_begin_table:
			// The field is set only after validation, so a rejected entry does not change
			// what the getter returns.
			String cliNum = etTableCliNum.getText().toString().trim();
			if(Utils.isEmpty(cliNum)){
				ToastUtils.showShort(context, "请输入客人人数");
				break;
			}else if(Integer.parseInt(cliNum)<1){
				ToastUtils.showShort(context, "客人人数输入有误");
				break;
			}
			tableCliNum = cliNum;
			dismiss();
			break;

		default:
			break;
		}

	}

}
