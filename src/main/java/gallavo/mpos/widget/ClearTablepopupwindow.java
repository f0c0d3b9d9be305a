/*
 * Popup for clearing a table together with a list of error table ids: the user picks or types a
 * reason and confirms, and the popup sends a status update marking the table free. initWindow
 * builds the view and initSpinner loads reasons from the causes array, copying each selection into
 * the editable remark field. abnormalClearTable checks the reason, joins the error table ids into
 * a comma list and sends the request. On success isClear is set and the popup closes, so the
 * caller can read getClear after dismissal.
 */
package gallavo.mpos.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import gallavo.mpos.catering.db.dao.Tables;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

import org.apache.http.Header;

/**
 * 清台
 */
public class ClearTablepopupwindow extends PopupWindow implements View.OnClickListener{
	private static final String TAG="ClearTablepopupwindow";
    /**
     * Ids sent with the request; an empty list makes confirm show a failure toast without sending.
     */
    private List<GallavoResponseMsg.ErrTableId> err_table_id;
	private Tables table;
	private EditText et_mark;
	private String cause;
	private String[] mItems;
	private Spinner spinner;
	/**
	 * Set true by a successful server reply, or from outside through setClear.
	 */
	private Boolean isClear =false;
	private Context context;
	public ClearTablepopupwindow(Context context, Tables table,List<GallavoResponseMsg.ErrTableId> err_table_id) {
		this.context = context;
		this.err_table_id=err_table_id;
		this.table=table;
		initWindow();
	}

	private void initWindow() {
		View myView = LayoutInflater.from(context).inflate(R.layout.popupwindow_clear_table, null);
		et_mark = (EditText) myView.findViewById(R.id.et_remark);
		TextView btn_confirm = (TextView) myView.findViewById(R.id.btn_confirm);
		TextView btn_x= (TextView) myView.findViewById(R.id.btn_x);
		spinner=(Spinner) myView.findViewById(R.id.sp_cause_clear);
		initSpinner();
		btn_confirm.setOnClickListener(this);
		btn_x.setOnClickListener(this);
		this.setContentView(myView);//添加view到本地
		// Fixed size in pixels, not density-independent units, so the popup covers a different
		// share of screens with different densities.
		this.setWidth(500);
		this.setHeight(700);
		this.setFocusable(true);//聚焦
		this.setTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));//设置背景图片，不能在布局中设置，要通过代码来设置
		this.setOutsideTouchable(true);//点击外部可关闭
		this.setAnimationStyle(R.style.popwindow_anim_style);
		
	}

	private void initSpinner() {
		mItems=context.getResources().getStringArray(R.array.causes);
		// 建立Adapter并且绑定数据源
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.myspinner_item,
				mItems);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		spinner.setAdapter(adapter);
		// 添加事件Spinner事件监听
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Overwrites whatever the user typed in the remark field with the chosen reason;
				// the spinner also reports its initial selection, so the field starts with the
				// first reason.
				cause=mItems[pos];
				et_mark.setText(cause);
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	
	

    public Boolean getClear() {
		return isClear;
	}

	public void setClear(Boolean clear) {
		isClear = clear;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_x:
			this.dismiss();
			break;
		case R.id.btn_confirm:
			abnormalClearTable(table,err_table_id);
			break;
		}
	}

	// 异常清台
		private void abnormalClearTable(Tables table,List<GallavoResponseMsg.ErrTableId> err_table_id) {
			// A blank remark together with no spinner selection blocks sending.
			if(Utils.isEmpty(et_mark.getText().toString().trim())&&Utils.isEmpty(cause)){
				ToastUtils.showShort(context, "请编辑强制清台原因！");
				return;
			}
			// A non-blank remark wins over the spinner choice and is sent untrimmed.
			if(!Utils.isEmpty(et_mark.getText().toString().trim())){
				cause=et_mark.getText().toString();
			}
			StringBuilder sb = new StringBuilder();
			// For ids 12 and 15 this builds "12,15,"; the trailing comma is cut off below.
			for(int i =0;i<err_table_id.size();i++){
				sb.append(err_table_id.get(i).tableId).append(",");				
			}
			// The length check comes first so an empty builder never reaches substring(0, -1),
			// which would throw.
			if(sb.length()==0||Utils.isEmpty(sb.toString().substring(0, sb.length()-1))){
				ToastUtils.showShort(context, "强制清台失败，请重试");
				return;
			}
			LoadingDialogHelper.show(context);
			EBossssssApp.getInstance().getGallavoMsgBuilder()
					.updateTableStatusMsg(table.getId().toString(), Constant.TABLE_FREE + "",
							Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("loginAccount")) ? SharedPreferencesUtils
									.getSharedPreString("memberNo") : SharedPreferencesUtils
									.getSharedPreString("loginAccount"), "1", 
									sb.toString().substring(0, sb.length()-1), cause)
					.send(new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							LoadingDialogHelper.dismiss();
							ToastUtils.showShort(context, "网络异常");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String msg) {
							LogUtils.i(TAG, msg);
							LoadingDialogHelper.dismiss();
							GallavoResponseMsg.UpdateTableStatusResponse responseMsg=GallavoResponseMsgGenerator.updateTableStatusResponseMsg(msg);
		                       // isClear is set before dismiss so a dismiss listener already sees
		                       // success; a failed or unparsable reply leaves the popup open.
		                       if(responseMsg!=null &&responseMsg.isSuccess()){
		                           isClear=true;
		                           ClearTablepopupwindow.this.dismiss();
		                       }else{
		                           if(responseMsg!=null)
		                                   ToastUtils.showLong(context, responseMsg.result_code_msg);
		                       }
		                     }
					});
		}

}
