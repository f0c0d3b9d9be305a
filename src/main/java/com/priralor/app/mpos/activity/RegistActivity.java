/*
 * Registers a new account by phone number in two steps: the user first requests a verification
 * code, then submits a password that is checked locally before the register request goes out.
 * getCode stores the server's activation_code and starts the countdown on the code button.
 * register compares the AES-encrypted code the user typed against that stored value, so a code
 * must have been fetched first or the check fails. On success the member number and access token
 * are written to shared preferences, and a success dialog leads on to the login screen.
 */
package com.priralor.app.mpos.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.AESUtil;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.TimeCountUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.AlertSuccessDialog;
import gallavo.mpos.widget.EbossControlPanel;
import gallavo.mpos.widget.LoginDialogHelper;

import org.apache.http.Header;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RegistActivity";
	private RelativeLayout rlContent;
	private String phoneNumber;
    /**
     * Set only from a successful code response, so it stays null until then, and register then
     * always reports a wrong code. It is compared with AESUtil.encrypt output, so the server value
     * must arrive in that same encrypted form.
     */
    private String activationCode;
    
	private EditText etPhoneNumber;
	private EditText etPassword;
	private EditText etPasswordRepeat;
	private EditText etPhoneCode;
    private EBossssssApp eBossssssApp;
    private TimeCountUtils timeUtils;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content root is built in code; the widgets looked up in initView come from the
		// layout that the control panel adds to it.
		rlContent = new RelativeLayout(this);
		setContentView(rlContent);
        
        eBossssssApp = EBossssssApp.getInstance();
		
		initView();
	}

	private void initView() {
        EbossControlPanel mEbossControlPanel = new EbossControlPanel(this);// 导航栏
        mEbossControlPanel.setContextView(R.layout.widget_regist);// 设置控制中心的包含菜单键的页面
		rlContent.addView(mEbossControlPanel);
		rlContent.setBackgroundResource(R.drawable.eboss_bg);
		
        TextView btnX=(TextView) findViewById(R.id.btn_x);
		TextView btnGetCode=(TextView) findViewById(R.id.btn_get_code);
		TextView btnRegist=(TextView) findViewById(R.id.btn_regist);
		etPhoneNumber=(EditText) findViewById(R.id.et_user_phone);
		etPassword=(EditText) findViewById(R.id.et_password);
		etPasswordRepeat=(EditText) findViewById(R.id.et_password_repeat);
		etPhoneCode=(EditText) findViewById(R.id.et_input_code);
		
		btnX.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
        
        // Bound to the get-code button with 30000 and 1000; it is created here but started only
        // after a code actually arrives.
        timeUtils = new TimeCountUtils(btnGetCode, 30000, 1000);// 定义计时器

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_x:
			finish();
			break;
		case R.id.btn_get_code:
            // The trimmed phone number is checked for emptiness before format, so exactly one
            // toast appears and no request is sent for bad input.
            if (Utils.isEmpty(etPhoneNumber.getText().toString().trim())){
                ToastUtils.showShort(this, "请输入手机号");
            } else if(!Utils.matchPhone(etPhoneNumber.getText().toString().trim())){
                ToastUtils.showShort(this, "手机号码输入错误");
            } else {
                getCode();
            }
            break;
        case R.id.btn_regist:
			register();
			break;
		default:
			break;
		}
	}

    
    // 获取验证码
	private void getCode() {

        // The loading dialog opens before the request, and both callbacks dismiss it first.
        LoginDialogHelper.show(this);
        phoneNumber = etPhoneNumber.getText().toString().trim();
        try {
            eBossssssApp.getGallavoMsgBuilder().buildPhoneCodeMsg(phoneNumber)
            .send(new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // 成功回调
                        LoginDialogHelper.dismiss();
                        LogUtils.i(TAG, "statusCode=" + statusCode);
                        try {
                            GallavoResponseMsg.PhoneCodeResponseMsg responseMsg = GallavoResponseMsgGenerator.generateMemberPhoneCodeResponseMsg(responseString);

                            // A null parse result shows nothing, while a server-side failure shows
                            // the server's own result message.
                            if (responseMsg != null && responseMsg.isSuccess()){//成功
                                activationCode = responseMsg.activation_code;
                                // The countdown starts only on success, so a failed request leaves
                                // the button free for an immediate retry.
                                timeUtils.start();//开启验证码倒计时
                            }else {
                                if (responseMsg != null){
                                    ToastUtils.showShort(RegistActivity.this, responseMsg.result_code_msg);
                                }
                            }
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        LoginDialogHelper.dismiss();
                        LogUtils.i(TAG, "获取数据失败");
                        ToastUtils.showShort(RegistActivity.this, "获取数据失败");// 失败回调
                        
                    }
                });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
	}

	// 注册
	private void register() {
        phoneNumber = etPhoneNumber.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String passwordRepeat = etPasswordRepeat.getText().toString().trim();
        String phoneCode = etPhoneCode.getText().toString().trim();
        
        // Encryption runs before any validation, so even an empty code gets encrypted. If encrypt
        // throws, the value stays "" and fails the mismatch check below rather than the null
        // check, which catches only a null return.
        String encryptedCode = "";
        try {
            encryptedCode = AESUtil.encrypt(phoneCode, "AES_KEY_16_BYTES");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Checks run in a fixed order and stop at the first failure: phone empty, phone format,
        // password empty, password format (6–16 digits, letters or underscore per the toast),
        // repeat mismatch, then the code. Example: a valid phone with an empty password shows only
        // "enter password".
        if (Utils.isEmpty(phoneNumber)){
            ToastUtils.showShort(this, "请输入手机号");
        } else if(!Utils.matchPhone(phoneNumber)){
            ToastUtils.showShort(this, "手机号码输入错误");
        }else if(Utils.isEmpty(password)){
            ToastUtils.showShort(this, "请输入密码");
        }
        else if(!Utils.matchPassword(password)){
            ToastUtils.showShort(this, "密码格式为6-16位数字，字母，下划线的组合");
        }
        else if(!password.equals(passwordRepeat)){
            ToastUtils.showShort(this, "两次输入密码不一致");
        }else if(encryptedCode==null){
            ToastUtils.showShort(this, "请输入验证码");
        }else if(!encryptedCode.equals(activationCode)){
            ToastUtils.showShort(this, "验证码输入错误");
        }
        else{

            // The password is sent encrypted with the same key, and psd stays "" if encryption
            // throws. The request carries only the phone, the encrypted password and
            // Utils.formatDate(); the verification code itself is not sent.
            String psd = "";
            try {
                psd = AESUtil.encrypt(password, "AES_KEY_16_BYTES");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            
            LoginDialogHelper.show(this);
            eBossssssApp.getGallavoMsgBuilder().buildRegisterMsg(phoneNumber, psd, Utils.formatDate())
            .send(new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // 成功回调
                        LoginDialogHelper.dismiss();
                        LogUtils.i(TAG, "statusCode=" + statusCode);
                        try {
                            GallavoResponseMsg.RegisterResponseMsg responseMsg = GallavoResponseMsgGenerator.generateMemberRegisterResponseMsg(responseString);

                            // member and token are dereferenced directly. If either is null, the
                            // exception is caught below and the user sees no message.
                            if (responseMsg != null && responseMsg.isSuccess()){//注册成功
                                SharedPreferencesUtils.setSharedPreString("memberNo", responseMsg.member.member_no);
                                SharedPreferencesUtils.setSharedPreString("accessToken", responseMsg.token.access_token);
                                successDialog("注册成功");
                            }else {
                                if (responseMsg != null){
                                    ToastUtils.showShort(RegistActivity.this, responseMsg.result_code_msg);
                                }
                            }
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        LoginDialogHelper.dismiss();
                        ToastUtils.showShort(RegistActivity.this, "获取数据失败");// 失败回调
                        
                    }
                });
            
        }
	}
    @Override
    protected void successDialog(String msg) {
        final AlertSuccessDialog alertDialog = new AlertSuccessDialog(this, R.style.MyDialog, msg);
        // Navigation to the login screen is tied to dismissal, so it happens however the dialog is
        // closed.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startActivity(LoginActivity.class);
                }
            });
        alertDialog.show();
    }

	@Override
	protected void onDestroy() {
		// Stops the countdown so it no longer updates the button once the activity is gone.
		if (timeUtils != null) {
			timeUtils.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super so that the slide-to-right pair replaces the default exit animation.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
}
