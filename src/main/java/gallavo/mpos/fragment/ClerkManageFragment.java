/*
 * Shows the store's clerks from the local database in a list and uses one edit panel for both
 * adding and editing a clerk. The add button puts the panel in add mode, while the list adapter's
 * callback either asks to confirm a delete or fills the panel with the chosen clerk and sets
 * isAlter. Save checks the fields, looks for a duplicate account in the local database, then sends
 * an add or update request. Only a successful server reply changes the local table, the shared
 * clerkList and the adapter. The authority popup dims the window and reloads the whole list when
 * it closes.
 */
package gallavo.mpos.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import gallavo.mpos.adapter.ClerkManageAdapter;
import gallavo.mpos.adapter.DishCategoryManageAdapter;
import gallavo.mpos.catering.db.dao.Clerk;
import gallavo.mpos.catering.db.dao.ClerkDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.AESUtil;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoadingDialogHelper;
import gallavo.mpos.widget.LoginDialogHelper;
import gallavo.mpos.widget.StaffAuthorityPopWindow;
import gallavo.mpos.widget.VerifyDialog;

import org.apache.http.Header;

/**
 * 员工管理
 */
public class ClerkManageFragment extends BaseFragment implements View.OnClickListener {
	protected static final String TAG = "ClerkManageFragment";
	//密码和权限加密所用的AES密钥
	private static final String ENCRYPT_KEY = "YOUR_AES_KEY_HEX";
	private ClerkManageAdapter staffAdapter;
	/**
	 * The same list object is handed to the adapter, so it is always changed in place (add,
	 * remove, clear plus addAll) and then followed by notifyDataSetChanged; assigning a new list
	 * would leave the adapter showing the old one.
	 */
	private ArrayList<Clerk> clerkList;
	//员工编辑界面控件
	private View addStaffLayout;
	private TextView tvClerkInfo;
	private TextView btnAuthoritySet;
	private EditText etAcccount;
	private EditText etPhone;
	private EditText etName;
	private EditText etPassword;
	private EditText etPasswordRepeat;
	private RadioButton rbShopManager;
	private RadioButton rbShopStaff;

	/**
	 * Clerk currently open in the edit panel. Only the list callback sets it; updateClerk and
	 * alterAuth read it, and it keeps its value after the panel switches back to add mode.
	 */
	private Clerk clerk;
	/**
	 * Chooses between the update path and the add path when Save is pressed.
	 */
	private Boolean isAlter = false;

	private ClerkDao clerkDao;

	private Window window;

	@SuppressLint("InflateParams")
	@Override
	public View initView(LayoutInflater inflater) {
		this.view = inflater.inflate(R.layout.fragment_staff_manage, null);
		//从数据库加载员工
		clerkDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getClerkDao();
		clerkList = new ArrayList<Clerk>(clerkDao.loadAll());

		if (clerkList == null) {
			clerkList = new ArrayList<Clerk>();
		}
		//控件初始化
		ListView listView_staff = (ListView) view .findViewById(R.id.staff_manage_list);
		ImageView btnAddStaff = (ImageView) view.findViewById(R.id.btn_add_commodity_type);
		TextView btnSave = (TextView) view.findViewById(R.id.btn_save);
		tvClerkInfo = (TextView) view.findViewById(R.id.tv_clerk_info);
		addStaffLayout = view.findViewById(R.id.add_type_layout);

		TextView btnX = (TextView) view.findViewById(R.id.btn_x);
		btnAuthoritySet = (TextView) view.findViewById(R.id.tv_authority_set);

		etAcccount = (EditText) view.findViewById(R.id.et_account);
		etPhone = (EditText) view.findViewById(R.id.et_phone);
		etName = (EditText) view.findViewById(R.id.et_name);
		etPassword = (EditText) view.findViewById(R.id.et_password);
		etPasswordRepeat = (EditText) view.findViewById(R.id.et_password_repeat);

		rbShopManager = (RadioButton) view.findViewById(R.id.rb_shop_manager);
		rbShopStaff = (RadioButton) view.findViewById(R.id.rb_shop_staff);

		// The adapter reports edit and delete taps for a row position through
		// HandlerAttributeListener.
		staffAdapter = new ClerkManageAdapter(context, clerkList);
		staffAdapter.setAlterListener(new HandlerAttributeListener());
		listView_staff.setAdapter(staffAdapter);

		btnX.setOnClickListener(this);
		btnAuthoritySet.setOnClickListener(this);
		btnAddStaff.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		return view;
	}

	@Override
	public void initData(Bundle saveInstanceState) {

	}
	
	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.btn_x:
			addStaffLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_save:
			// Checks run in a fixed order, and the first failure shows a toast and returns. The
			// exact formats live in Utils.matchAccount, matchPhone and matchPassword; the toast
			// texts describe them as 3 to 10 digits for the account and 6 to 16 letters, digits or
			// underscores for the password.
			String staffAcccount = etAcccount.getText().toString().trim();
			String staffPhone = etPhone.getText().toString().trim();
			String staffName = etName.getText().toString().trim();
			String staffPassword = etPassword.getText().toString().trim();
			String staffPasswordRepeat = etPasswordRepeat.getText().toString().trim();

			if (Utils.isEmpty(staffAcccount)){
				ToastUtils.showShort(context, "请输入登录账号");
				return;
			}
			if (!Utils.matchAccount(staffAcccount)){
				ToastUtils.showLong(context, "账号格式为3-10位数字的组合");
				return;
			}
			if (Utils.isEmpty(staffPhone)){
				ToastUtils.showShort(context, "请输入手机号");
				return;
			}
			if (!Utils.matchPhone(staffPhone)){
				ToastUtils.showShort(context, "手机号码输入错误");
				return;
			}
			if (Utils.isEmpty(staffName)){
				ToastUtils.showShort(context, "请输入姓名");
				return;
			}
			if (Utils.isEmpty(staffPassword)){
				ToastUtils.showShort(context, "请输入密码");
				return;
			}
			if (!Utils.matchPassword(staffPassword)){
				ToastUtils.showShort(context, "密码格式为6-16位数字，字母，下划线的组合");
				return;
			}
			if (!staffPassword.equals(staffPasswordRepeat)){
				ToastUtils.showShort(context, "两次输入密码不一致");
				return;
			}
			if (!rbShopManager.isChecked() && !rbShopStaff.isChecked()){
				ToastUtils.showShort(context, "请选择店长或店员");
				return;
			}

			String role;
			if (rbShopManager.isChecked()){
				role = "店长";
			}else {
				role = "店员";
			}

			// In edit mode the account field is disabled, so it holds the clerk's own account. The
			// duplicate query then finds that same clerk, and the second condition lets the save
			// go ahead; updateClerk is never given an account.
			if (isAlter){
				if (judgeRepeatAccount(staffAcccount) && !staffAcccount.equals(clerk.getClerkAccount())){
					ToastUtils.showShort(context, "该账号已存在，请重新输入");
				}else {
					updateClerk(staffName, staffPassword, staffPhone, role);
				}
			}else {
				if (judgeRepeatAccount(staffAcccount)){
					ToastUtils.showShort(context, "该账号已存在，请重新输入");
				}else {
					addClerk(staffAcccount, staffName, staffPassword, staffPhone, role);
				}
			}
			break;
		// Switches to add mode and hides the authority button, but leaves the radio selection as
		// it was.
		case R.id.btn_add_commodity_type:
			isAlter = false;
			tvClerkInfo.setText("新增员工");
			//清空输入框
			etAcccount.getText().clear();
			btnAuthoritySet.setVisibility(View.GONE);
			etAcccount.setEnabled(true);
			etPhone.getText().clear();
			etName.getText().clear();
			etPassword.getText().clear();
			etPasswordRepeat.getText().clear();
			addStaffLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_authority_set:
			// Opens the authority popup only after a row has been chosen for editing.
			if (clerk != null){
				alterAuth();
			}
			break;
		}
	}

	//判断账号是否重复
	private Boolean judgeRepeatAccount(String staffAcccount) {
		// Searches only the local table; the server reports its own duplicates through result code
		// 301 in addClerk.
		List<Clerk> clerks = clerkDao.queryBuilder().where(ClerkDao.Properties.ClerkAccount.eq(staffAcccount)).list();
		if (clerks != null && clerks.size() > 0){
			return true;
		}else {
			return false;
		}
	}

	//员工新增方法
	private void addClerk(final String staffAcccount, final String staffName, final String staffPassword,
						  final String staffPhone, String role) {
		// Sends the encrypted password together with the encrypted default authority "01,02,03"
		// and the store number from shared preferences.
		LoadingDialogHelper.show(context);
		try {
			EBossssssApp.getInstance().getGallavoMsgBuilder()
					.addClerkMsg(staffAcccount, staffName, null, AESUtil.encrypt(staffPassword, ENCRYPT_KEY), staffPhone, role, null, AESUtil.encrypt("01,02,03", ENCRYPT_KEY), null, SharedPreferencesUtils.getSharedPreString("storeNo"))
					.send(new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, String response) {
							LogUtils.i(TAG, response);
							LoadingDialogHelper.dismiss();
							GallavoResponseMsg.AddClerkResponseMsg responseMsg = GallavoResponseMsgGenerator.generateAddClerkResponseMsg(response);

							if (responseMsg != null && responseMsg.isSuccess()) {
								// The local row takes its key from the id the server returns,
								// parsed with Long.parseLong, and stores the same default
								// authority, state 1 and the current time.
								Clerk newStaff = new Clerk(Long.parseLong(responseMsg.clerk.id), SharedPreferencesUtils.getSharedPreString("storeNo"), null, staffName, staffAcccount, null, staffPhone, null, role, "01,02,03", 1, null, new Date(), null);
								clerkDao.insert(newStaff);
								clerkList.add(newStaff);
								//清空输入框
								etPhone.getText().clear();
								etName.getText().clear();
								etPassword.getText().clear();
								etPasswordRepeat.getText().clear();
								((RadioGroup) rbShopManager.getParent()).clearCheck();
								//添加布局消失
								addStaffLayout.setVisibility(View.GONE);
								staffAdapter.notifyDataSetChanged();
								successDialog("添加成功");
							} else if(responseMsg!= null && "301".equals(responseMsg.result_code)) {
								failDialog("店员账号已经存在");
							} else if (responseMsg != null) {
								failDialog(responseMsg.result_code_msg);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							ToastUtils.showShort(context, "获取数据失败");
							LoadingDialogHelper.dismiss();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//员工信息更改
	private void updateClerk(final String name, final String staffPassword, final String phone, String role) {
		try {
			LoginDialogHelper.show(context);

			// Keeps the clerk's stored address, authority and memo and changes only name,
			// password, phone and role; the authority is encrypted again for each request.
			EBossssssApp.getInstance().getGallavoMsgBuilder()
					.updateClerkMsg(name, "" + clerk.getId(), AESUtil.encrypt(staffPassword, ENCRYPT_KEY), phone, role, clerk.getClerkAddress(), AESUtil.encrypt(clerk.getClerkAuthority(), ENCRYPT_KEY), clerk.getMEMO(), SharedPreferencesUtils.getSharedPreString("storeNo"))
					.send(new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, String response) {
							LogUtils.i(TAG, response);
							LoginDialogHelper.dismiss();
							GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.generateUpdateClerkResponseMsg(response);

							if (responseMsg != null && responseMsg.isSuccess()) {
								clerk.setClerkName(name);
								// Keeps an empty password locally, so the next edit opens with
								// blank password fields (see the alter method).
								clerk.setClerkPassword(null);
								clerk.setClerkPhone(phone);
								clerk.setClerkRoleName(role);

								// Updates the row by the clerk's key. Because clerk is the same
								// object held in clerkList, the adapter shows the new values
								// without a reload.
								clerkDao.update(clerk);

								staffAdapter.notifyDataSetChanged();
								//清空输入框
								etPhone.getText().clear();
								etName.getText().clear();
								etPassword.getText().clear();
								etPasswordRepeat.getText().clear();
								//添加布局消失
								addStaffLayout.setVisibility(View.GONE);

								successDialog("修改成功");
							} else if (responseMsg != null) {
								ToastUtils.showShort(context, responseMsg.result_code_msg);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							LoginDialogHelper.dismiss();
							failDialog("修改失败");
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes on the server first. Only on success is the row removed from the local table and
	 * from clerkList, which removes the same object that was passed in.
	 */
	private void deleteClerk(final Clerk clerk) {
		LoadingDialogHelper.show(context);

		EBossssssApp.getInstance().getGallavoMsgBuilder()
				.deleteClerkMsg("" + clerk.getId(), SharedPreferencesUtils.getSharedPreString("storeNo"))
				.send(new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						LogUtils.i(TAG, response);
						LoadingDialogHelper.dismiss();
						GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.generateDeleteClerkResponseMsg(response);

						if (responseMsg != null && responseMsg.isSuccess()) {
							clerkDao.delete(clerk);
							clerkList.remove(clerk);

							successDialog("删除成功");
							staffAdapter.notifyDataSetChanged();
						} else if (responseMsg != null) {
							failDialog(responseMsg.result_code_msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						LoadingDialogHelper.dismiss();
						failDialog("删除失败");
					}
				});
	}

	//列表项修改/删除监听
	public class HandlerAttributeListener implements DishCategoryManageAdapter.AlterListener{
		@Override
		public void alter(final int position, Boolean isDetete) {
			addStaffLayout.setVisibility(View.GONE);
			btnAuthoritySet.setVisibility(View.VISIBLE);
			if (isDetete){
				final VerifyDialog verifyDialog = new VerifyDialog(context, R.style.MyDialog, "确定删除吗？");
				verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// getFlag can be null when the dialog closes without a choice; only true
						// deletes. The position used is the one captured when the row was tapped.
						if (verifyDialog.getFlag() != null && verifyDialog.getFlag()){
							deleteClerk(clerkList.get(position));
						}
					}
				});
				verifyDialog.show();
			}else {
				addStaffLayout.setVisibility(View.VISIBLE);
				tvClerkInfo.setText("员工信息");
				isAlter = true;
				clerk = clerkList.get(position);
				etAcccount.setText(clerk.getClerkAccount());
				etAcccount.setEnabled(false);
				etPhone.setText(clerk.getClerkPhone());
				etName.setText(clerk.getClerkName());
				// Empty stored passwords show blank fields, so Save then asks for a new password
				// before an update can be sent.
				etPassword.setText(Utils.isEmpty(clerk.getClerkPassword()) ? "" : clerk.getClerkPassword());
				etPasswordRepeat.setText(Utils.isEmpty(clerk.getClerkPassword()) ? "" : clerk.getClerkPassword());

				// A role name other than these two leaves the radio buttons as they were.
				if ("店员".equals(clerk.getClerkRoleName())){
					rbShopStaff.setChecked(true);
				}else if ("店长".equals(clerk.getClerkRoleName())){
					rbShopManager.setChecked(true);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void alterAuth(){
		StaffAuthorityPopWindow staffAuthorityWindow = new StaffAuthorityPopWindow(context, clerk);
		staffAuthorityWindow.setOutsideTouchable(true);

		window = getActivity().getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.5f;
		window.setAttributes(lp);
		staffAuthorityWindow.showAtLocation(window.getDecorView(), Gravity.CENTER, 0, 0);

		staffAuthorityWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full opacity by reading the window saved in the field when the popup
				// was opened.
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.alpha = 1f;
				window.setAttributes(lp);

				// Reloads every clerk from the database rather than patching one entry, so any
				// rows written while the popup was open are shown.
				clerkList.clear();
				clerkList.addAll(clerkDao.loadAll());
				staffAdapter.notifyDataSetChanged();
			}
		});
	}

}
