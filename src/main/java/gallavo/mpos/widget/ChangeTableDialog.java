/*
 * Shows a grid of the free tables from the list handed in and, once one is picked and confirmed,
 * sends a change-table request from the current table to the picked one. The constructor stores
 * the source table and the candidate list. onCreate filters that list to tables whose status
 * equals Constant.TABLE_FREE, onItemClick records the pick, and the confirm button runs
 * changeTable. A successful reply posts Constant.invalidateTable to the application handler, sets
 * isChange and dismisses. After dismissal, getSelectedTable is non-null only when the server
 * accepted the move.
 */
package gallavo.mpos.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.ChangeTablesAdapter;
import gallavo.mpos.catering.db.dao.Tables;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.ToastUtils;

import org.apache.http.Header;

/**
 * 转台对话框
 */
public class ChangeTableDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener{
	 protected static final String TAG = "ChangeTableDialog";
	/**
	 * Built in onCreate; grid positions index into this list, not into classTablesList.
	 */
	private List<Tables> freeTableList;
	private Tables selectedTable;
	private ChangeTablesAdapter changeTablesAdapter;
	private List<Tables> classTablesList;
	private Context context;
	/**
	 * Set only after a successful server reply; dismiss reads it to decide whether selectedTable
	 * survives.
	 */
	private Boolean isChange =false;
	private Tables table;

	public ChangeTableDialog(Context context, int theme,Tables table,List<Tables> classTablesList) {
		super(context, theme);
		this.table = table;
		this.classTablesList=classTablesList;
		this.context=context;
	}

	public Tables getSelectedTable() {
		return selectedTable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_window_change_table);
		TextView btnConfirm = (TextView) findViewById(R.id.btn_confirm);
		GridView tableGridView = (GridView) findViewById(R.id.gridview_table);
		ImageView btnX=(ImageView) findViewById(R.id.btn_x);
		btnX.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		freeTableList=new ArrayList<Tables>();
		// Keeps the original order; if no table is free the grid is empty, nothing can be picked
		// and confirm does nothing.
		for (int i = 0; i < classTablesList.size(); i++) {
			if(Constant.TABLE_FREE.equals(classTablesList.get(i).getTableStatus())){
				freeTableList.add(classTablesList.get(i));
			}
		}
		changeTablesAdapter=new ChangeTablesAdapter(context, freeTableList);
		tableGridView.setAdapter(changeTablesAdapter);
		tableGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		changeTablesAdapter.selectTable(position);
		// The position matches freeTableList because the adapter was built from that same list.
		selectedTable=freeTableList.get(position);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_x:
			dismiss();
			break;
		case R.id.btn_confirm:
			// Confirm without a pick is ignored and the dialog stays open.
			if(selectedTable!=null){
				changeTable(selectedTable);
			}
			break;
		}
	}

	/**
	 * Any dismissal without a successful change clears the pick, so callers reading
	 * getSelectedTable afterwards get null unless the move was accepted.
	 */
	public void dismiss() {
		super.dismiss();
		if (!isChange) {
			selectedTable=null;
		}
	};

	private void changeTable(final Tables toTable) {
        LoadingDialogHelper.show(context);
        // Sends the ids of the current and target tables; the reply arrives later, so the dialog
        // stays open behind the loading indicator until then.
        EBossssssApp.getInstance().getGallavoMsgBuilder()
        		.changeTableMsg(table.getId().toString(), toTable.getId().toString())
        		.send(new TextHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers, String msg) {
          			  LogUtils.i(TAG, msg);
                       LoadingDialogHelper.dismiss();
                       GallavoResponseMsg.ResponseMsg responseMsg=GallavoResponseMsgGenerator.changeTableResponseMsg(msg);
                       if(responseMsg!=null&&responseMsg.isSuccess()){
                           // Tells the app-wide handler to redraw tables; isChange is set before
                           // dismiss so the overridden dismiss keeps selectedTable.
                           EBossssssApp.getInstance().getmHandler().sendEmptyMessage(Constant.invalidateTable);
                           isChange=true;
                           ChangeTableDialog.this.dismiss();
                       }else {
                           // A null parsed reply shows no message; in either failure case the
                           // dialog stays open so the user can confirm again.
                           if(responseMsg!=null)
                                   ToastUtils.showShort(context, responseMsg.result_code_msg);
                       }
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
           			  				// Only hides the loading indicator; no message is shown and
           			  				// the dialog stays open.
           			  				LoadingDialogHelper.dismiss();
						
					}
        			
        		});
    	
    }
}
