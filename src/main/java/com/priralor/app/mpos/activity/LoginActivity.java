/*
 * Runs the login screen. It checks the typed account and password, then sends one of two login
 * requests, chosen by account length: more than 10 characters takes the member route, anything
 * shorter takes the clerk route. A successful reply saves the user, store and terminal details to
 * shared preferences, asks once for a push-client binding, starts the data sync service and opens
 * the next screen. A member reply with no device entry queries the member's stores instead. With
 * exactly one store, the device is bound and login() runs again on the current form values.
 */
package com.priralor.app.mpos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;

import gallavo.mpos.catering.service.DataSyncService;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.AESUtil;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.EbossLoginView;
import gallavo.mpos.widget.LoginDialogHelper;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "LoadingActivity";
	/**
	 * Login form built in initView; onPause blanks its password field.
	 */
	private EbossLoginView contentVIew;
	private EBossssssApp ebossApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		PushManager.getInstance().initialize(getApplicationContext());
	}

	private void initView() {
		ebossApp=EBossssssApp.getInstance();
		// Initialized before anything else, because every request in this class is built through
		// ebossApp.getGallavoMsgBuilder().
		ebossApp.initApp(this);
		contentVIew = new EbossLoginView(this);
		setContentView(contentVIew);
		contentVIew.setBtnForgetPasswor(this);
		contentVIew.setBtnLoginOnCLickListener(this);
		contentVIew.setBtnRegistOnCLickListener(this);
		// Prefills the last saved loginAccount, or "" when none is stored; after a member login
		// this holds the member number, after a clerk login the clerk account.
		contentVIew.setUserPhone(Utils.isEmpty(
				SharedPreferencesUtils.getSharedPreString("loginAccount"))?"":
					SharedPreferencesUtils.getSharedPreString("loginAccount"));
		// Only warns; the screen still loads and login can still be attempted.
		if(!Utils.checkEnable(this)){
			ToastUtils.showShort(this,"无网络连接");
		}
		initializeGetui();
	}

	/**
	 * 绑定个推账户
	 */
	private void bindGeTui(String memberNo) {
		// Sends the push client id, an empty second argument, the member number, the platform name
		// and the saved storeNo.
		String client_id=PushManager.getInstance().getClientid(this);
		ebossApp.getGallavoMsgBuilder().buildBindGeTuiMsg(client_id,"",memberNo,
				"android", 
				SharedPreferencesUtils.getSharedPreString("storeNo")
				).send(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				LogUtils.i(TAG, arg2);
				GallavoResponseMsg.ResponseMsg isResponseMsg = GallavoResponseMsgGenerator
						.generateBindGetuiResponseMsg(arg2);
				if (isResponseMsg != null) {
					// Storing the current date under bindGetui is what stops both success paths
					// from binding again; a failed or unsuccessful reply stores nothing, so the
					// next login retries.
					if (isResponseMsg.isSuccess()) {
						//表明该设备的个推账户已绑定
						SharedPreferencesUtils.setSharedPreString
						("bindGetui",Utils.formatDate());
					} 
				} 
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				
			}
		});
	}

	public void initializeGetui() {
		// SDK初始化，第三方程序启动时，都要进行SDK初始化工作
		PushManager pushManager = PushManager.getInstance();
		// Must run before turnOnPush so the SDK is set up when push is switched on.
		pushManager.initialize(this);
		pushManager.turnOnPush(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case 1:
			startActivity(RegistActivity.class);
			break;
		case R.id.btn_forget_password:
			startActivity(ForgetPasswordActivity.class);
			break;
		default:
			break;
		}

	}

	//登陆接口
	private void login() {
		// Starts as "" so that a failed encryption still leaves a non-null value to send.
		String password ="";
		String account=contentVIew.getUserPhone();
		try {
			// Encryption happens before validation; the empty-password check below reads the raw
			// field, not this value.
			password=AESUtil.encrypt(contentVIew.getPassword(),"YOUR_AES_KEY_16B");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (Utils.isEmpty(account)) {
			ToastUtils.showShort(this,"账号不能为空");
			return;
		}
		// Rejected only when both the phone pattern and the account pattern fail to match.
		if(!Utils.matchPhone(account)&&!Utils.matchAccount(account)){
			ToastUtils.showShort(this,"账号错误");
			return;
		}
		if (Utils.isEmpty(contentVIew.getPassword())) {
			ToastUtils.showShort(this,"密码不能为空");
			return;
		}
		// memberLogin and clerkLogin dismiss this dialog in their handlers. Routing goes by length
		// alone: an 11-digit phone number has length 11 and is sent as a member; a 6-character
		// account is sent as a clerk.
		LoginDialogHelper.show(this);
		//会员登陆
		if(account.length()>10){
			memberLogin(account, password);
		}else{
			//店员登陆
			clerkLogin(account, password);
		}
	}

	/**
	 * 店员登陆
	 */
	private void clerkLogin(String clerk_account,String clerk_password) {
		// Sends the account, the encrypted password and the storeNo kept in preferences, so a
		// clerk is checked against the store saved by an earlier member login.
		ebossApp.getGallavoMsgBuilder().buildClerkLoginMsg(clerk_account,
				clerk_password, SharedPreferencesUtils.getSharedPreString("storeNo")).send(
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						// The whole success path, including clerkSucessLogin, runs inside this
						// try; an exception there is only printed, and the dialog is already gone.
						try {
							LoginDialogHelper.dismiss();
							LogUtils.i(TAG, arg2);
							GallavoResponseMsg.ClerkLoginResponseMsg isResponseMsg = GallavoResponseMsgGenerator
									.generateClerkLoginInfoResponseMsg(arg2);
							// A reply that cannot be parsed leaves the screen silent.
							if (isResponseMsg != null) {
								if (isResponseMsg.isSuccess()) {
									//登陆成功后的操作
									clerkSucessLogin(isResponseMsg);
								} else {
									failDialog(isResponseMsg.result_code_msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						LoginDialogHelper.dismiss();
						ToastUtils.showShort(LoginActivity.this,"网络异常");
					}
				});
	}

	//会员登陆
	private void memberLogin(String account, String password) {
		try {
			ebossApp.getGallavoMsgBuilder().buildLoginMsg(account,
					password).send(new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					LoginDialogHelper.dismiss();
					LogUtils.i(TAG, arg2);
					GallavoResponseMsg.LoginResponseMsg isResponseMsg = GallavoResponseMsgGenerator
							.generateMemberLoginResponseMsg(arg2);
					if (isResponseMsg != null) {
						if (isResponseMsg.isSuccess()) {
							//登陆成功后的操作
							if(isResponseMsg.device==null){
								memberSucessLogin(isResponseMsg,false);
							}else{
								memberSucessLogin(isResponseMsg,true);
							}
						} else {
							// Result code 43 asks the user to log in from the bound device or
							// unbind first; 302 gets a fixed wrong-account-or-password message;
							// any other code shows the server's own message.
							if(isResponseMsg!=null &&"43".equals(isResponseMsg.result_code)){
								ToastUtils.showLong(LoginActivity.this,"请使用已绑定设备登录或解绑后重新登录");
							}else if (isResponseMsg != null && "302".equals(isResponseMsg.result_code)) {
								//账号或密码错误
								failDialog("账号或密码错误");
							}else {
								failDialog(isResponseMsg.result_code_msg);
							}
						}
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					LoginDialogHelper.dismiss();
					failDialog("网络异常");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 会员登陆成功后的业务逻辑
		protected void memberSucessLogin(GallavoResponseMsg.LoginResponseMsg isResponseMsg,boolean isStart) {
			// The authentication block is optional; without it the earlier memberStatus and
			// bankState values stay in place.
			if (isResponseMsg.authenticate!=null ) {
				SharedPreferencesUtils.setSharedPreString("memberStatus",
						isResponseMsg.authenticate.status);
				SharedPreferencesUtils.setSharedPreString("bankState",
						isResponseMsg.authenticate.bank_state);
			}
			SharedPreferencesUtils.setSharedPreString("memberNo",
					isResponseMsg.member.member_no);
			SharedPreferencesUtils.setSharedPreString("memberName",
					isResponseMsg.member.member_name);
			SharedPreferencesUtils.setSharedPreString("accessToken",
					isResponseMsg.token.access_token);
			SharedPreferencesUtils.setSharedPreString("memberPhone",
					isResponseMsg.member.phone);
			SharedPreferencesUtils.setSharedPreString("loginPhone",
					isResponseMsg.member.phone);
			// Saves the member number, not the typed phone, so the next launch prefills the member
			// number.
			SharedPreferencesUtils.setSharedPreString("loginAccount",
					isResponseMsg.member.member_no);
			SharedPreferencesUtils.setSharedPreString("loginRole",
					"loginMember");
			SharedPreferencesUtils.setSharedPreString("loginTime",
					Utils.formatDate());
			SharedPreferencesUtils.setSharedPreString("loginName",
					isResponseMsg.member.member_name);
			// Store values are only overwritten when a store is returned; otherwise the previous
			// store stays saved, and clerk logins later reuse its storeNo.
			if(isResponseMsg.store!=null ){
				SharedPreferencesUtils.setSharedPreString("storeNo",
						isResponseMsg.store.store_no);
				SharedPreferencesUtils.setSharedPreString("storeName",
						isResponseMsg.store.store_name);
				SharedPreferencesUtils.setSharedPreString("storeAddress",
						isResponseMsg.store.store_address);
				SharedPreferencesUtils.setSharedPreString("storeStatus",
						isResponseMsg.store.auth_flag+"");
			}
			// Each terminal field that is present overwrites its saved value on its own; a reply
			// with no terminal at all clears all three.
			if(isResponseMsg.term!=null ){
				if(!Utils.isEmpty(isResponseMsg.term.pos_id)){
					SharedPreferencesUtils.setSharedPreString("pos_id",
							isResponseMsg.term.pos_id);
				}
				if(!Utils.isEmpty(isResponseMsg.term.term_id)){
					SharedPreferencesUtils.setSharedPreString("term_id",
							isResponseMsg.term.term_id);
				}
				if(!Utils.isEmpty(isResponseMsg.term.term_mac)){
					SharedPreferencesUtils.setSharedPreString("term_mac",
							isResponseMsg.term.term_mac);
				}
			}else{
				SharedPreferencesUtils.setSharedPreString("pos_id",
						"");
				SharedPreferencesUtils.setSharedPreString("term_id",
						"");
				SharedPreferencesUtils.setSharedPreString("term_mac",
						"");
			}
			if(Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("bindGetui"))){
				bindGeTui(isResponseMsg.member.member_no);
			}else{
				LogUtils.i(TAG, "该设备已绑定个推");
			}
			// A bound device starts sync and continues: to loginStart on a second-generation
			// device, otherwise to the handover screen.
			if(isStart){
				DataSyncService();
				if(EBossssssApp.getInstance().isSecondGenerationDevice()){
					//平板登陆成功,跳转到启动页
					loginStart();
				}else{
					//跳转到交接班页面
					takOverLogin();
				}
			}else{
				//需要绑定设备,先查询商户列表
				queryStoreList(isResponseMsg.member.member_no);
			}
		}
		private void loginStart(){
			// Both callers reach this only when isSecondGenerationDevice() is already true, so
			// PadStartActivity is the screen opened from here; finish() then drops the login
			// screen from the back stack.
			if(EBossssssApp.getInstance().isSecondGenerationDevice()){
				startActivity(PadStartActivity.class);
			}else{
				startActivity(HomeActivity.class);
			}
			finish();
		}

		//启动数据同步服务
		private void DataSyncService() {
			// Started on every successful login, from both the member and the clerk paths.
			Intent service = new Intent(this, DataSyncService.class);
			startService(service);
			
		}
		//店员登陆成功回调方法
		protected void clerkSucessLogin(GallavoResponseMsg.ClerkLoginResponseMsg isResponseMsg) {
			// 登陆成功时保存登陆时的标识符
			if(isResponseMsg.clerk!=null ){
				// Clerk values are saved only when a clerk object is returned. loginRole gets the
				// server's role name, which ManageActivity compares with its clerk label to apply
				// permission checks.
				SharedPreferencesUtils.setSharedPreString("loginAccount",
						isResponseMsg.clerk.clerk_account);
				SharedPreferencesUtils.setSharedPreString("loginRole",
						isResponseMsg.clerk.clerk_role_name);
				SharedPreferencesUtils.setSharedPreString("clerkAuth",
						isResponseMsg.clerk.clerk_authority);
				SharedPreferencesUtils.setSharedPreString("loginPhone",
						isResponseMsg.clerk.clerk_phone);
				SharedPreferencesUtils.setSharedPreString("loginName",
						isResponseMsg.clerk.clerk_name);
				SharedPreferencesUtils.setSharedPreString("loginTime",
						Utils.formatDate());
				SharedPreferencesUtils.setSharedPreString("accessToken",
						isResponseMsg.token.access_token);
			}
			// Same terminal rule as the member path: present fields overwrite, a missing terminal
			// clears all three.
			if(isResponseMsg.term!=null ){
				if(!Utils.isEmpty(isResponseMsg.term.pos_id)){
					SharedPreferencesUtils.setSharedPreString("pos_id",
							isResponseMsg.term.pos_id);
				}
				if(!Utils.isEmpty(isResponseMsg.term.term_id)){
					SharedPreferencesUtils.setSharedPreString("term_id",
							isResponseMsg.term.term_id);
				}
				if(!Utils.isEmpty(isResponseMsg.term.term_mac)){
					SharedPreferencesUtils.setSharedPreString("term_mac",
							isResponseMsg.term.term_mac);
				}
			}else{
				SharedPreferencesUtils.setSharedPreString("pos_id",
						"");
				SharedPreferencesUtils.setSharedPreString("term_id",
						"");
				SharedPreferencesUtils.setSharedPreString("term_mac",
						"");
			}
		
			//发送绑定个推信息,只发送一次
			if(Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("bindGetui"))){
				//绑定会员编号
				bindGeTui(SharedPreferencesUtils.getSharedPreString("memberNo"));
			}else{
				LogUtils.i(TAG, "该设备已绑定个推");
			}
			//启动数据同步服务
			DataSyncService();
			// The push binding above sends the memberNo saved by an earlier member login, not the
			// clerk's own account. A clerk always starts sync and then goes on by device type.
			if(EBossssssApp.getInstance().isSecondGenerationDevice()){
				loginStart();
			}else{
				//跳转到交接班页面
				takOverLogin();
			}
		}
		
		/**
		 * Does not call finish(), so the login screen stays beneath the handover screen.
		 */
		private void takOverLogin(){
			startActivity(HandoverBeginActivity.class);
		}

		/**
		 * 拉取商家列表
		 */
		private void queryStoreList(final String member_no) {
			// Two or more stores open ChooseShopsActivity with the list passed as a Serializable
			// extra; exactly one store is bound directly. Zero stores or an unsuccessful reply
			// show nothing, and the login dialog was already dismissed.
			ebossApp.getGallavoMsgBuilder().buildstoreListQueryMsg(member_no).send(
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, String arg2) {
							LogUtils.i(TAG, arg2);
							GallavoResponseMsg.StoreListResponseMsg isResponseMsg = GallavoResponseMsgGenerator
									.generatestoreListResponseMsg(arg2);
							if (isResponseMsg != null) {
								if (isResponseMsg.isSuccess()&&isResponseMsg.stores!=null&&isResponseMsg.stores.size()>0) {
									//需要绑定设备的商户列表
									if (isResponseMsg.stores!=null&&isResponseMsg.stores.size() > 1) {
										Intent intent = new Intent(LoginActivity.this,
												ChooseShopsActivity.class);
										intent.putExtra("stores",
												(Serializable) isResponseMsg.stores);
										startIntentActivity(intent);
									} else if (isResponseMsg.stores!=null&&isResponseMsg.stores.size() == 1) {
										//如果只有一个商户,直接绑定设备
										String store_no = isResponseMsg.stores.get(0).store_no;
										bindDevide(member_no,store_no);
									}
								}
							}
						}
						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2,
								Throwable arg3) {
							failDialog("网络异常");
						}
					});
		}
		
		/**
		 * 设备绑定接口
		 */
		public void bindDevide(String member_no,String store_no) {
			// A null or empty store number is sent as ""; the third argument is always empty.
			ebossApp.getGallavoMsgBuilder().bindDeviceMsg(
					member_no,
					Utils.isEmpty(store_no)?"":store_no,
					"")
					.send(new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, String arg2) {
							LogUtils.i(TAG, arg2);
							GallavoResponseMsg.ResponseMsg isBindResponseMsg = GallavoResponseMsgGenerator
									.generateBindDeviceResponseMsg(arg2);
							if (isBindResponseMsg != null) {
								// After a successful binding, login() reads the form again and
								// repeats the whole login.
								if ( isBindResponseMsg.isSuccess()) {
									//绑定成功后重新登陆
									login();
								} 
							}
						}
						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2,
								Throwable arg3) {
							failDialog("网络异常");
						}
					});

		}
		
	/**
	 * Empty, so the back button does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs whenever the screen leaves the foreground, so coming back needs the password typed
		// again.
		if(contentVIew!=null){
			contentVIew.setPassword("");
		}
	}

}
