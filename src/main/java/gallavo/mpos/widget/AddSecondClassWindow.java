/*
 * Popup form that creates or renames a child dish class under a given parent, with a name and a
 * display order number. A non-null oldDishClass puts it in edit mode; otherwise it adds. Save
 * checks the fields, then sends the matching request to the server through the app's message
 * builder. Only after the server reports success is the local DishClassDao written and the window
 * dismissed. An add inserts a new class built from the server-assigned id, and an edit updates the
 * existing one in place. A loading dialog from LoginDialogHelper is shown for each request and
 * dismissed in both callbacks.
 */
package gallavo.mpos.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.math.BigDecimal;

import gallavo.mpos.catering.db.dao.DishClass;
import gallavo.mpos.catering.db.dao.DishClassDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

import org.apache.http.Header;

public class AddSecondClassWindow extends PopupWindow implements View.OnClickListener{
	private static final String TAG = "AddAttributeWindow";
	/**
	 * Server result code that the callbacks treat as a duplicate name; it shows a name-exists
	 * toast instead of the server's message.
	 */
	private static final String REAPNAME = "376";
	private Context context;
	private EditText et_attri_name,etSortNo;
	private DishClass oldDishClass;
	/**
	 * Parent of the class being added. Its id is sent with the add request and stored on the new
	 * class, so it must be non-null in add mode.
	 */
	private DishClass parnetDishClass;
	/**
	 * Set only by a successful add; an edit changes oldDishClass instead, so this stays null in
	 * edit mode.
	 */
	private DishClass dishClass;
	private DishClassDao dishClassDao;

	public AddSecondClassWindow(Context context,DishClass parnetDishClass,DishClass oldDishClass) {
		super();
		this.context = context;
		this.parnetDishClass = parnetDishClass;
		this.oldDishClass = oldDishClass;
		initWindow();
	}
	
	public DishClass getOldDishClass() {
		return oldDishClass;
	}

	public DishClass getDishClass() {
		return dishClass;
	}

	private void initWindow(){
		dishClassDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishClassDao();
		LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.window_add_dishclass, null);
        setContentView(view);
        ImageView btnX = (ImageView)view.findViewById(R.id.btn_x);
        TextView btn_save = (TextView)view.findViewById(R.id.btn_save);
        et_attri_name = (EditText)view.findViewById(R.id.et_attri_name);
        etSortNo = (EditText)view.findViewById(R.id.et_sort_no);
        
        btn_save.setOnClickListener(this);
        btnX.setOnClickListener(this);
        
        setWidth(500);  
        setHeight(500);  
        setFocusable(true);  
        setTouchable(true);
        
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popwindow_anim_style);
        
        // The order field defaults to 999 for a new class, or for an edited one that has no stored
        // order.
        if(oldDishClass!=null){
        	et_attri_name.setText(oldDishClass.getDishClassName());
        	if(oldDishClass.getSortNo()!=null){
        		etSortNo.setText(oldDishClass.getSortNo()+"");
        	}else{
        		etSortNo.setText("999");
        	}
        }else{
        	etSortNo.setText("999");
        }
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_x:
			dismiss();
			break;
		case R.id.btn_save:
        	String name = et_attri_name.getText().toString().trim();
        	String sortNo = etSortNo.getText().toString().trim();
        
        	if(Utils.isEmpty(name)){
        		ToastUtils.showShort(context, "请输入子分类名称");
        		break;
        	}
        	if(Utils.isEmpty(sortNo)){
        		ToastUtils.showShort(context, "请输入显示序号");
        		break;
        	}
        	
        	// A compareTo result below 1 means the value is zero or negative: "0" gives 0 and is
        	// rejected, while "3" gives 1 and passes.
        	if (new BigDecimal(sortNo).compareTo(new BigDecimal(0))<1){
        		ToastUtils.showShort(context, "显示序号需大于0");
        		break;
        	}
        	// The integer check runs after the sign check, so "2.5" passes the positive test and
        	// is rejected here. This keeps Integer.parseInt in the callbacks from receiving a
        	// decimal.
        	if (!Utils.matchInt(sortNo)){
        		ToastUtils.showShort(context, "显示序号需为整数");
        		break;
        	}
        	
        	// Edit mode is chosen by the presence of oldDishClass, not by the parent.
        	if (oldDishClass!=null) {
        		updateSecondClass(name,sortNo);
        	}else {
        		addSecondClass(name,sortNo);
			}
        	break;
		}
	}
	
	private void addSecondClass(final String name,final String sortNo){
		LoginDialogHelper.show(context);
		EBossssssApp.getInstance().getGallavoMsgBuilder()
		.addDishClassMsg(name, parnetDishClass.getId().toString(), sortNo, SharedPreferencesUtils.getSharedPreString("storeNo"))
		.send(new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				LogUtils.i(TAG, response);
				LoginDialogHelper.dismiss();
				GallavoResponseMsg.AddNewDishesResponseMsg responseMsg = GallavoResponseMsgGenerator.generateAddDishClassResponseMsg(response);
				if(responseMsg!=null&&responseMsg.isSuccess()){
					// The local row uses the class_id returned by the server as its primary key,
					// so the local id matches the server's.
					dishClass = new DishClass(Long.valueOf(Long.parseLong(responseMsg.dish_class.class_id)), name, 
							SharedPreferencesUtils.getSharedPreString("storeNo"), parnetDishClass.getId().toString(), Integer.parseInt(sortNo));
					dishClassDao.insert(dishClass);
					ToastUtils.showShort(context, "添加成功");
					dismiss();
				}else if(responseMsg!=null&&REAPNAME.equals(responseMsg.result_code)){
					ToastUtils.showShort(context, "该名称已存在");
				}else if(responseMsg!=null){
					ToastUtils.showShort(context, responseMsg.result_code_msg);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LoginDialogHelper.dismiss();
				ToastUtils.showShort(context, "获取数据失败");
			}
		});
	}
	
	private void updateSecondClass(final String name,final String sortNo){
		LoginDialogHelper.show(context);
		EBossssssApp.getInstance().getGallavoMsgBuilder()
		.updateDishClassMsg(name, oldDishClass.getId().toString(), sortNo)
		.send(new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				LogUtils.i(TAG, response);
				LoginDialogHelper.dismiss();
				GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.generateUpdateDishClassResponseMsg(response);
				if(responseMsg!=null&&responseMsg.isSuccess()){
					// The edited entity is changed in place before the DAO update, so a caller
					// holding getOldDishClass sees the new name and order.
					oldDishClass.setDishClassName(name);
					oldDishClass.setSortNo(Integer.parseInt(sortNo));
					dishClassDao.update(oldDishClass);
					// Edit success shows a separate success dialog, while add success uses a
					// toast.
					successDialog("修改成功");
					dismiss();
				}else if(responseMsg!=null&&REAPNAME.equals(responseMsg.result_code)){
					ToastUtils.showShort(context, "该名称已存在");
				}else if(responseMsg!=null){
					ToastUtils.showShort(context, responseMsg.result_code_msg);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LoginDialogHelper.dismiss();
				ToastUtils.showShort(context, "获取数据失败");
			}
		});
	}
	
	  protected void successDialog(String msg) {
			AlertSuccessDialog alertDialog = new AlertSuccessDialog(context, R.style.MyDialog, msg);
			alertDialog.show();
		}

}
