/*
 * Shows and edits a restaurant's menu categories (top-level classes with their second-level
 * children) and dish attributes in one screen, switching between the two through a radio group
 * that rebuilds the main list from the local DAO database. Tapping a row's edit or delete action
 * goes through adapter listeners, which store the selected row in isAlter, oldDishCategory or
 * oldDishAttribute and open the edit panel; the save button then reads that state to choose
 * between add and update. Every add, update and delete is sent to the server first, and the local
 * database, in-memory list and adapter are changed only inside a success callback.
 * secondDishClassList is a single list shared by the second-level adapter, the edit panel and the
 * second-level popup window.
 */
package gallavo.mpos.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.DishAttributeAdapter;
import gallavo.mpos.adapter.DishCategoryManageAdapter;
import gallavo.mpos.catering.db.dao.DishAttribute;
import gallavo.mpos.catering.db.dao.DishAttributeDao;
import gallavo.mpos.catering.db.dao.DishClass;
import gallavo.mpos.catering.db.dao.DishClassDao;
import gallavo.mpos.catering.db.dao.DishDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.AddSecondClassWindow;
import gallavo.mpos.widget.LoginDialogHelper;
import gallavo.mpos.widget.VerifyDialog;

import org.apache.http.Header;

/**
 * 
 * @see 菜品类别管理
 *
 */
@SuppressLint("InflateParams")
public class DishCategoryFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	protected static final String TAG = "DishCategoryFragment";
	/**
	 * Server result code that the add and update callbacks treat as "name already exists", showing
	 * a fixed message instead of the server's own result_code_msg.
	 */
	private static final String REAPNAME = "376";
	private View addDishCategoryLayout;
	private EditText etdishCategory,etSortNo;
	private DishClassDao dishClassDao;
	private DishCategoryManageAdapter dishCategoryAdapter,secondClassAdapter;
	private DishAttributeAdapter dishAttributeAdapter;
	private EBossssssApp ebossApp;
	private TextView txAddCategory,tvTypeName;
	/**
	 * False means the edit panel creates a new entry, true means it edits oldDishCategory or
	 * oldDishAttribute; set by the add button and the row listeners, read by initEditView and both
	 * save methods.
	 */
	private Boolean isAlter = false;
	private DishAttribute oldDishAttribute;
	/**
	 * The top-level category whose edit action was tapped last; it is also passed as the parent to
	 * AddSecondClassWindow, and stays null until a category row is edited.
	 */
	private DishClass oldDishCategory;
	/**
	 * secondDishClassList is created once and only cleared or refilled afterwards, because
	 * secondClassAdapter keeps a reference to this exact instance; dishClassList is replaced on
	 * every ListDishClass call.
	 */
	private List<DishClass> secondDishClassList,dishClassList;
	private List<DishAttribute> dishAttributeList;
	private RadioButton rbDishManage,rbAttributeManage;
	private ListView dishManageListView,lvSecondClassify;
	private DishAttributeDao dishAttributeDao;
	private DishDao dishDao;
	private LinearLayout ll_edit_sort_no;
	private RelativeLayout rl_second_class;
	
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_dish_category, null);
		ebossApp = EBossssssApp.getInstance();
		// All three DAOs come from the application's single DAO session, so changes made here are
		// seen by other screens that read the same tables.
		dishClassDao = ebossApp.getLocationHelper().getDaoSession().getDishClassDao();
		dishDao = ebossApp.getLocationHelper().getDaoSession().getDishDao();
		dishAttributeDao = ebossApp.getLocationHelper().getDaoSession().getDishAttributeDao();
		dishManageListView = (ListView)view.findViewById(R.id.table_type_list);
		lvSecondClassify = (ListView)view.findViewById(R.id.lv_second_classify);
		rl_second_class = (RelativeLayout)view.findViewById(R.id.rl_second_class);
		final TextView btnSave = (TextView)view.findViewById(R.id.btn_save);
		TextView btnAddSecondClass = (TextView) view.findViewById(R.id.btn_add_second_class);
		tvTypeName = (TextView) view.findViewById(R.id.tv_type_name);
		final RadioGroup rgManage = (RadioGroup) view.findViewById(R.id.rg_manage);
		ll_edit_sort_no = (LinearLayout) view.findViewById(R.id.ll_edit_sort_no);
		rbDishManage = (RadioButton) view.findViewById(R.id.rb_dish_manage);
		rbAttributeManage = (RadioButton) view.findViewById(R.id.rb_attribute_manage);
		etdishCategory = (EditText) view.findViewById(R.id.et_table_type);
		etSortNo = (EditText) view.findViewById(R.id.et_sort_no);
		final TextView btnX = 	(TextView)view.findViewById(R.id.btn_x);
		txAddCategory = (TextView) view.findViewById(R.id.tx_add_type);
		addDishCategoryLayout = view.findViewById(R.id.add_type_layout);
		final ImageView addType = (ImageView)view.findViewById(R.id.iv_add_type);
		
		// These lists must exist before ListDishClass runs, because it hands secondDishClassList
		// to the second-level adapter.
		dishAttributeList = new ArrayList<DishAttribute>();
		secondDishClassList = new ArrayList<DishClass>();
		
		dishClassList = new ArrayList<DishClass>();
		// Loads the top-level categories directly, since the checked-change listener below fires
		// only if checking the button actually changes the group's state.
		ListDishClass();

		btnAddSecondClass.setOnClickListener(this);
		btnX.setOnClickListener(this);
		addType.setOnClickListener(this);
		rgManage.setOnCheckedChangeListener(this);
		rbDishManage.setChecked(true);
		btnSave.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void initData(Bundle saveInstanceState) {
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_x:
			addDishCategoryLayout.setVisibility(View.GONE);
			Utils.hideKeyBoard(view, context);
			break;
		case R.id.btn_save:
			// Both fields are trimmed, so input made only of spaces counts as empty in the
			// validation that follows.
			String newName = etdishCategory.getText().toString().trim();
			String sort = etSortNo.getText().toString().trim();
			// The checked radio button, not isAlter, decides whether the text is saved as a
			// category or as an attribute.
			if(rbDishManage.isChecked()){
				saveDishClass(newName, sort);
			}else if(rbAttributeManage.isChecked()){
				saveDishAttribute(newName);
			}
			break;
		case R.id.iv_add_type:
			// Resetting the flag makes initEditView show a blank add form even if a row was being
			// edited before.
			isAlter = false;
			initEditView();
			break;
		case R.id.btn_add_second_class:
			// Null tells the popup to create a new second-level class under oldDishCategory rather
			// than edit one.
			addSecondClass(null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * @see 新增或修改二级分类
	 * @param dishclass 
	 * 		被点击的二级分类；为null时表示新增，否则为修改
	 */
	@SuppressLint("InflateParams") 
	private void addSecondClass(final DishClass dishclass){
		final AddSecondClassWindow addSecondClassWindow = new AddSecondClassWindow(context, oldDishCategory,dishclass);
		addSecondClassWindow.setOutsideTouchable(true);
		addSecondClassWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		// Dims the activity window to half opacity while the popup is shown; the dismiss listener
		// restores full opacity.
		backgroundAlpha(0.5f);
		addSecondClassWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
				//修改成功后
				if(addSecondClassWindow.getDishClass() != null && addSecondClassWindow.getOldDishClass() != null){
					dishclass.setDishClassName(addSecondClassWindow.getDishClass().getDishClassName());
				}else if(addSecondClassWindow.getDishClass() != null){  //新增
					secondDishClassList.add(addSecondClassWindow.getDishClass());
				}
				// Refreshes the second-level list on every dismiss, including cancelled ones.
				secondClassAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changing alpha on the window's layout params and setting them back applies the dimming
		// to the whole activity window; 0.5 dims, 1.0 restores.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}
	
	/**
	 * 设置数据编辑界面数据
	 */
	private void initEditView(){
		addDishCategoryLayout.setVisibility(View.VISIBLE);
		// Edit mode fills the form from whichever row was stored by the listeners; add mode clears
		// it.
		if(isAlter){
			if(rbDishManage.isChecked()){
				txAddCategory.setText("修改分类");
				etdishCategory.setText(oldDishCategory.getDishClassName());
				etdishCategory.selectAll();
				// A category with no stored sort number shows 999, the same default a new category
				// gets.
				if(oldDishCategory.getSortNo() != null){
					etSortNo.setText(oldDishCategory.getSortNo()+"");
				}else{
					etSortNo.setText("999");
				}
				// Clearing and refilling the shared list, rather than assigning a new one, keeps
				// secondClassAdapter pointing at the data it shows; the query loads every class
				// whose Parentid equals the edited category's id.
				secondDishClassList.clear();
				secondDishClassList.addAll(dishClassDao.queryBuilder().where(DishClassDao.Properties.Parentid.eq(oldDishCategory.getId())).list()) ;
				secondClassAdapter.notifyDataSetChanged();
			 }else{
				txAddCategory.setText("修改属性");
				etdishCategory.setText(oldDishAttribute.getDishAttributeName());
				etdishCategory.selectAll();
			 }
		}else{
			// Second-level classes only exist under a saved category, so their section is hidden
			// in add mode.
			rl_second_class.setVisibility(View.GONE);
			etdishCategory.getText().clear();
			etSortNo.setText("999");
			if(rbDishManage.isChecked()){
				txAddCategory.setText("添加分类");
			}else{
				txAddCategory.setText("添加属性");
			}
			secondDishClassList.clear();
			secondClassAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * @see 保存类别名称
	 * @param newName
	 */
	private void saveDishClass(String newName , String sort){
		// Checks stop at the first failure and show one toast; only input that passes all four
		// reaches the server.
		if(Utils.isEmpty(newName)){
			ToastUtils.showShort(context, "请输入新商品名称");
		}else if(Utils.isEmpty(sort)){
			ToastUtils.showShort(context, "请输入商品显示序号");
		}else if(!Utils.matchInt(sort)){
			ToastUtils.showShort(context, "显示序号需为整数");
		}else if((new BigDecimal(sort)).compareTo(new BigDecimal(0)) < 1){
			ToastUtils.showShort(context, "显示序号需大于0");
		}else{   // 新增菜品类别
			if(!isAlter){
				addDishClass(newName,sort);
			}else{  // 更新菜品类别
				updateDishClass(newName,sort);
			}
			// The keyboard is hidden at once, but the edit panel closes only when the server
			// confirms the change.
			Utils.hideKeyBoard(view, context);
		}
	}

	/**
	 * @see 保存属性名称
	 * @param newName
	 */
	private void saveDishAttribute(String newName){
		if(Utils.isEmpty(newName)){
			ToastUtils.showShort(context, "请输入新属性名称");
		}else{
			// Any local attribute with exactly this name blocks saving, in add and edit mode
			// alike, so saving an attribute under its current unchanged name is also refused.
			List<DishAttribute> dishAttribute = dishAttributeDao.queryBuilder().where(DishAttributeDao.Properties.DishAttributeName.eq(newName)).list();
			if(dishAttribute != null && dishAttribute.size()>=1){
				ToastUtils.showShort(context, "该属性名已存在");
			}else{
				if(!isAlter){
					addDishAttribute(newName);
				}else{
					updateDishAttribute(newName);
				}
				// Unlike the category path, the form is cleared and hidden right after the request
				// is sent, before the server has answered.
				etdishCategory.getText().clear();
				addDishCategoryLayout.setVisibility(View.GONE);
				Utils.hideKeyBoard(view, context);
			}
		}	
	}
	
	/**
	 * @see 更新菜品类别  
	 * @param newdishCategory
	 */
	private void   updateDishClass(final String newdishCategory, final String sort){
		LoginDialogHelper.show(context);
		// Sends the new name, the edited category's id as text and the sort number; the login
		// dialog stays up until one of the callbacks dismisses it.
		ebossApp.getGallavoMsgBuilder().updateDishClassMsg(newdishCategory, oldDishCategory.getId()+"", sort).send(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				LogUtils.i(TAG, response);
				LoginDialogHelper.dismiss();
				GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.generateUpdateDishClassResponseMsg(response);
				if(responseMsg != null && responseMsg.isSuccess()){
					etdishCategory.getText().clear();
					addDishCategoryLayout.setVisibility(View.GONE);
					// oldDishCategory is the same object held in dishClassList, so changing it and
					// notifying updates the visible row; the list is not re-sorted by the new sort
					// number until it is reloaded.
					oldDishCategory.setDishClassName(newdishCategory);
					// sort already passed the integer check in saveDishClass before this request
					// was sent.
					oldDishCategory.setSortNo(Integer.parseInt(sort));
					dishClassDao.update(oldDishCategory);
					dishCategoryAdapter.notifyDataSetChanged();
					successDialog("修改成功");
				}else if(responseMsg != null && REAPNAME.equals(responseMsg.result_code)){
					failDialog("该名称已存在");
				}else if(responseMsg != null){
					failDialog(responseMsg.result_code_msg);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				LoginDialogHelper.dismiss();
				LogUtils.i(TAG, "获取数据失败");
				failDialog("获取数据失败");
			}
		});
	}
	
	/**
	 * @see 添加菜品类别
	 * @param newdishCategory
	 */
	private  void addDishClass(final String newdishCategory, final String sort){
		LoginDialogHelper.show(context);
		// The empty second argument is the parent id, which makes the new class a top-level one;
		// the store number comes from shared preferences.
		ebossApp.getGallavoMsgBuilder().addDishClassMsg(newdishCategory,"",sort,
				 SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				LogUtils.i(TAG, response);
				LoginDialogHelper.dismiss();
				GallavoResponseMsg.AddNewDishesResponseMsg responseMsg = GallavoResponseMsgGenerator.generateAddDishClassResponseMsg(response);
				if(responseMsg != null && responseMsg.isSuccess()){
					etdishCategory.getText().clear();
					addDishCategoryLayout.setVisibility(View.GONE);
					// The local row takes the id the server returned in class_id and a null
					// parent, so it matches the Parentid-is-null filter used by ListDishClass.
					DishClass entity = new DishClass(Long.parseLong(responseMsg.dish_class.class_id), newdishCategory, SharedPreferencesUtils.getSharedPreString("storeNo"), null,Integer.parseInt(sort));
					dishClassDao.insert(entity);
					// The new category is appended at the end of the list whatever its sort
					// number; ordering by sort number is applied only when the list is reloaded.
					dishClassList.add(entity);
					dishCategoryAdapter.notifyDataSetChanged();
					successDialog("添加成功");
				}else if(responseMsg != null && REAPNAME.equals(responseMsg.result_code)){
					failDialog("该名称已存在");
				}else if(responseMsg != null){
					failDialog(responseMsg.result_code_msg);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				LoginDialogHelper.dismiss();
				LogUtils.i(TAG, "获取数据失败");
				failDialog("获取数据失败");
			}
		});
	}
	
	/**
	 * @see 删除菜品类别
	 * @param dishClass
	 */
	private void deleteDishClass(final DishClass dishClass,final Boolean isSecond){
		LoginDialogHelper.show(context);
		EBossssssApp.getInstance().getGallavoMsgBuilder().deleteDishClassMsg(dishClass.getId().toString(),
				SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				LogUtils.i(TAG, response);
				LoginDialogHelper.dismiss();
				GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.generateDeleteDishClassResponseMsg(response);
				if(responseMsg != null && responseMsg.isSuccess()){
					//删除由此类别添加的所有菜品数据
					dishDao.queryBuilder().where(DishDao.Properties.DishClassId.eq(dishClass.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
					// isSecond selects which list and adapter lose the entry: the second-level
					// list under the edit panel or the main top-level list.
					if(isSecond){  //二级分类
						dishClassDao.delete(dishClass);
						secondDishClassList.remove(dishClass);
						secondClassAdapter.notifyDataSetChanged();
					}else{  //一级分类
						dishClassDao.delete(dishClass);
						dishClassList.remove(dishClass);
						dishCategoryAdapter.notifyDataSetChanged();
						// Deleting a top-level category also closes the edit panel, which may be
						// showing that category.
						addDishCategoryLayout.setVisibility(View.GONE);
					}
					successDialog("删除成功");
				}else if(responseMsg != null){
					failDialog(responseMsg.result_code_msg);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				LoginDialogHelper.dismiss();
				LogUtils.i(TAG, "获取数据失败");
				failDialog("获取数据失败");
			}
		});
	}
	
	/**
	 * @see 添加菜品属性
	 * @param newdishAttribute
	 */
	private  void addDishAttribute(final String newdishAttribute){
		LoginDialogHelper.show(context);
		ebossApp.getGallavoMsgBuilder().addDishAttributeMsg(newdishAttribute,
				SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				LogUtils.i(TAG, response);
				LoginDialogHelper.dismiss();
				GallavoResponseMsg.AddDishesResponseMsg responseMsg = GallavoResponseMsgGenerator.generateAddDishAttributeResponseMsg(response);
				if(responseMsg != null && responseMsg.isSuccess()){
					etdishCategory.getText().clear();
					addDishCategoryLayout.setVisibility(View.GONE);
					// The server's returned id becomes the local primary key, keeping later update
					// and delete requests in step with the server.
					DishAttribute entity = new DishAttribute(Long.parseLong(responseMsg.id), SharedPreferencesUtils.getSharedPreString("storeNo"), newdishAttribute);
					dishAttributeList.add(entity);
					dishAttributeDao.insert(entity);
					dishAttributeAdapter.notifyDataSetChanged();
					successDialog("添加成功");
				}else if(responseMsg != null && REAPNAME.equals(responseMsg.result_code)){
					failDialog("该名称已存在");
				}else if(responseMsg != null){
					failDialog(responseMsg.result_code_msg);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				LogUtils.i(TAG, "获取数据失败");
				LoginDialogHelper.dismiss();
				failDialog("获取数据失败");
			}
		});
	}
	
	/**
	 * @see 修改菜品属性  
	 * @param newName
	 */
	private void   updateDishAttribute(final String newName){
		LoginDialogHelper.show(context);
		ebossApp.getGallavoMsgBuilder().updateDishAttributeMsg(newName, oldDishAttribute.getId()+"").send(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				LogUtils.i(TAG, response);
				LoginDialogHelper.dismiss();
				GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.generateUpdateDishAttributeResponseMsg(response);
				if(responseMsg != null && responseMsg.isSuccess()){
					// oldDishAttribute is the same object held in dishAttributeList, so renaming
					// it and notifying refreshes that row.
					oldDishAttribute.setDishAttributeName(newName);
					dishAttributeDao.update(oldDishAttribute);
					dishAttributeAdapter.notifyDataSetChanged();
					successDialog("修改成功");
				}else if(responseMsg != null && REAPNAME.equals(responseMsg.result_code)){
					failDialog("该名称已存在");
				}else if(responseMsg != null){
					failDialog(responseMsg.result_code_msg);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				LoginDialogHelper.dismiss();
				LogUtils.i(TAG, "获取数据失败");
				failDialog("获取数据失败");
			}
		});
	}
	
	/**
	 * @see 删除菜品属性  
	 * @param dishAttribute
	 */
	private void deleteDishAttribute(final DishAttribute dishAttribute){
		LoginDialogHelper.show(context);
		EBossssssApp.getInstance().getGallavoMsgBuilder().deleteDishAttributeMsg(dishAttribute.getId()+"").send(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				LogUtils.i(TAG, response);
				LoginDialogHelper.dismiss();
				GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.generateDeleteDishAttributeResponseMsg(response);
				if(responseMsg != null && responseMsg.isSuccess()){
					// The row is removed from the database and then from the adapter's list, only
					// after the server confirms.
					dishAttributeDao.delete(dishAttribute);
					dishAttributeList.remove(dishAttribute);
					dishAttributeAdapter.notifyDataSetChanged();
					successDialog("删除成功");
				}else if(responseMsg != null){
					failDialog(responseMsg.result_code_msg);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				LoginDialogHelper.dismiss();
				LogUtils.i(TAG, "获取数据失败");
				failDialog("获取数据失败");
			}
		});
	}
		
	@Override
	public void onDestroy() {
		super.onDestroy();
	}	

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each switch reloads its list from the local database and attaches a new adapter to the
		// shared main ListView.
		switch (checkedId){
		case R.id.rb_dish_manage:
			ListDishClass();
			break;
		case R.id.rb_attribute_manage:
			ListAttribute();
			break;
		}
	}
	
	/**
	 * 加载属性数据
	 */
	private void ListAttribute(){
		// Attribute mode has no second-level classes or sort numbers, so those views are hidden
		// and the edit panel is closed.
		lvSecondClassify.setVisibility(View.INVISIBLE);
		ll_edit_sort_no.setVisibility(View.INVISIBLE);
		rl_second_class.setVisibility(View.GONE);
		addDishCategoryLayout.setVisibility(View.GONE);
		tvTypeName.setText("属性名称");
		etdishCategory.setHint("请输入新属性名称");
		// A new list copied from loadAll replaces the field, and HandlerAttributeListener reads
		// the field, so positions it receives refer to this list.
		dishAttributeList = new ArrayList<DishAttribute>(dishAttributeDao.loadAll());
		dishAttributeAdapter = new DishAttributeAdapter(context, dishAttributeList);
		dishManageListView.setAdapter(dishAttributeAdapter);
		dishAttributeAdapter.setAlterListener(new HandlerAttributeListener());
	}
	
	/**
	 * 加载菜品分类数据
	 */
	private void ListDishClass(){
		lvSecondClassify.setVisibility(View.VISIBLE);
		ll_edit_sort_no.setVisibility(View.VISIBLE);
		addDishCategoryLayout.setVisibility(View.GONE);
		tvTypeName.setText("分类名称");
		etdishCategory.setHint("请输入新分类名称");
		// Only classes with a null Parentid are top-level; they are listed in ascending SortNo
		// order.
		dishClassList = new ArrayList<DishClass>(dishClassDao.queryBuilder().where(DishClassDao.Properties.Parentid.isNull()).orderAsc(DishClassDao.Properties.SortNo).list());
		dishCategoryAdapter = new DishCategoryManageAdapter(context, dishClassList);
		dishCategoryAdapter.setAlterListener(new HandlerListener());
		dishManageListView.setAdapter(dishCategoryAdapter);
		
		/** 二级分类  */
		secondClassAdapter = new DishCategoryManageAdapter(context,secondDishClassList);
		secondClassAdapter.setAlterListener(new SecondClassListener());
		lvSecondClassify.setAdapter(secondClassAdapter);
	}
	
	/**
	 * @see adapter属性View的点击事件监听器
	 */
	private class HandlerAttributeListener implements DishAttributeAdapter.AlterAttributeListener{
		@Override
		public void alterDishAttribute(final int position, Boolean isDelete) {
			// Delete asks for confirmation first; the request runs only if the dialog's flag is
			// true when it closes, and a null flag counts as no.
			if(isDelete){
				final VerifyDialog verifyDialog = new VerifyDialog(context, R.style.MyDialog ,"确定删除吗？");
				verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(verifyDialog.getFlag()!=null&&verifyDialog.getFlag()){
							deleteDishAttribute(dishAttributeList.get(position));
						}
					}
				});
				verifyDialog.show();
			}else{
				// Editing stores the tapped attribute so saveDishAttribute and updateDishAttribute
				// act on it.
				oldDishAttribute = dishAttributeList.get(position);
				isAlter = true;
				initEditView();
			}
		}
	}
	
	/**
	 * @see adapter类别View的点击事件监听器
	 */
	private class HandlerListener implements DishCategoryManageAdapter.AlterListener{
		@Override
		public void alter(final int position, Boolean isDelete) {
			if(isDelete){
				final VerifyDialog verifyDialog = new VerifyDialog(context, R.style.MyDialog ,"删除“"+dishClassList.get(position).getDishClassName()+"”时，将删除已添加“"+ dishClassList.get(position).getDishClassName()+"”下的所有菜");
				verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// The size check stops the lookup from going past the end if the list got
						// shorter while the dialog was open.
						if(verifyDialog.getFlag()!=null&&verifyDialog.getFlag()&&
								(dishClassList.size()>position)){
							deleteDishClass(dishClassList.get(position), false);
						}
					}
				});
				verifyDialog.show();
			}else{
				oldDishCategory = dishClassList.get(position);
				// The second-level section is made visible here, before initEditView loads the
				// children of the chosen category into it.
				rl_second_class.setVisibility(View.VISIBLE);
				isAlter = true;
				initEditView();
			}
		}
	}
	
	
	/**
	 * @see adapter二级View的点击事件监听器
	 */
	class SecondClassListener implements DishCategoryManageAdapter.AlterListener{
		@Override
		public void alter(final int position, Boolean isDelete) {
			if(isDelete){
				final VerifyDialog verifyDialog = new VerifyDialog(context, R.style.MyDialog ,"删除“"+
							secondDishClassList.get(position).getDishClassName()+"”时，将删除已添加“"+ 
							secondDishClassList.get(position).getDishClassName()+"”下的所有菜");
				verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// The position is read again when the dialog closes, so the entry removed
						// is whichever one is then at that index.
						if(verifyDialog.getFlag()!=null&&verifyDialog.getFlag()){
							deleteDishClass(secondDishClassList.get(position), true);
						}
					}
				});
				verifyDialog.show();
			}else{
				// Passing the row object lets the popup's dismiss callback rename it in place.
				addSecondClass(secondDishClassList.get(position));
			}
		}
	}
}
