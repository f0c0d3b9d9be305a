/*
 * A two-step password reset screen. The user requests an SMS code for a phone number, and the code
 * is verified with the server. The panel then flips to show the new-password fields, and a
 * successful reset opens the login screen. userPhone and userCode are captured during verification
 * and reused by resetPsd. The submit button's action depends on which of the two layouts is
 * currently shown.
 */
package com.priralor.app.mpos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.TimeCountUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.EbossControlPanel;
import gallavo.mpos.widget.LoginDialogHelper;
import gallavo.mpos.widget.Rotate3dAnimation;

import org.apache.http.Header;

/**
 * 忘记密码Activity
 */
public class ForgetPasswordActivity extends BaseActivity implements
    View.OnClickListener {

  private static final String TAG = "ForgetPasswordActivity";

  /**
   * Application singleton whose message builder creates the SMS-code, verification and reset
   * requests.
   */
  private EBossssssApp EbossApp;

  private EbossControlPanel mEbossControlPanel;

  private LinearLayout llGetCode, llPassword;

  private EditText etPhone, etCode, etNewPsd, etNewPsdRepeat;

  /**
   * Set when a code is requested or verified, then read by resetPsd, which does not re-read the
   * phone and code fields.
   */
  private String userPhone, userCode;

  private RelativeLayout rlContent;

  private TimeCountUtils timeUtils;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    rlContent = new RelativeLayout(this);
    // Content is built in code rather than from a layout, so the panel must be added to rlContent
    // before the view lookups in initView can find its children.
    setContentView(rlContent);
    EbossApp = EBossssssApp.getInstance();

    initView();
  }

  /**
   * 初始化视图
   */
  private void initView() {
    mEbossControlPanel = new EbossControlPanel(this);
    mEbossControlPanel.setContextView(R.layout.widget_forget_password);
    rlContent.addView(mEbossControlPanel);
    rlContent.setBackgroundResource(R.drawable.eboss_bg);

    // These lookups run after the panel holding widget_forget_password is attached to the content
    // view, which is what makes its ids reachable through findViewById.
    llGetCode = (LinearLayout) findViewById(R.id.ll_get_code);
    llPassword = (LinearLayout) findViewById(R.id.ll_password);
    etPhone = (EditText) findViewById(R.id.et_user_phone);
    etCode = (EditText) findViewById(R.id.et_input_code);
    etNewPsd = (EditText) findViewById(R.id.et_password);
    etNewPsdRepeat = (EditText) findViewById(R.id.et_password_again);

    TextView btnX, btnGetCode, btnSubmit;
    btnX = (TextView) findViewById(R.id.btn_x);
    btnGetCode = (TextView) findViewById(R.id.btn_get_code);
    btnSubmit = (TextView) findViewById(R.id.btn_submit);

    btnX.setOnClickListener(this);
    btnGetCode.setOnClickListener(this);
    btnSubmit.setOnClickListener(this);

    // 设置定时器
    timeUtils = new TimeCountUtils(btnGetCode, 30 * 1000, 1000);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_x:
        ForgetPasswordActivity.this.finish();
        break;
      case R.id.btn_submit:
        // llGetCode is checked first, so submit keeps verifying the code until findPsd hides that
        // layout and reveals llPassword.
        if (llGetCode.isShown()) {// 验证验证码
          verifyCode();
        } else if (llPassword.isShown()) {// 提交新密码
          resetPsd();
        }
        break;
      case R.id.btn_get_code:
        // The phone is captured here for the code request, but verifyCode reads the field again,
        // so an edit made after requesting the code changes the number that is verified.
        userPhone = etPhone.getText().toString().trim();
        if (Utils.isEmpty(userPhone)) {
          ToastUtils.showShort(this, "请输入手机号");
        }else if(!Utils.matchPhone(userPhone)) {
          ToastUtils.showShort(ForgetPasswordActivity.this, "手机号码输入错误");
          break;
        } else {
          getCode(userPhone);
        }
        break;
      default:
        break;
    }
  }

  /**
   * 验证验证码
   */
  private void verifyCode() {
    userPhone = etPhone.getText().toString().trim();
    userCode = etCode.getText().toString().trim();

    if (Utils.isEmpty(userPhone)) {
      Toast.makeText(getApplicationContext(), "手机号为空", Toast.LENGTH_SHORT).show();
    } else if (Utils.isEmpty(userCode)) {
      Toast.makeText(getApplicationContext(), "验证码为空", Toast.LENGTH_SHORT).show();
    } else {

      LoginDialogHelper.show(this);

      // 提交验证码
      try {
        // Code and phone are sent together so the server can match the code to the number it was
        // sent to.
        EbossApp.getGallavoMsgBuilder().buildVerifySmsCodeMsg(userCode, userPhone)
            .send(new TextHttpResponseHandler() {

              @Override
              public void onSuccess(int arg0, Header[] arg1, String arg2) {

                LoginDialogHelper.dismiss();

                LogUtils.i(TAG, arg2);
                GallavoResponseMsg.ResponseMsg msg = GallavoResponseMsgGenerator
                    .generatepasswordForgotSmscodeVerifyMsg(arg2);

                // When the response does not parse (msg is null), the dialog is already dismissed
                // and no message is shown.
                if (msg != null && msg.isSuccess()) {// 验证成功
                  // The layout flips only after the server accepts the code, so resetPsd can rely
                  // on userCode and userPhone holding verified values.
                  findPsd();
                } else if (msg != null) {
                  ToastUtils.showShort(ForgetPasswordActivity.this, msg.result_code_msg);
                }
              }

              @Override
              public void onFailure(int arg0, Header[] arg1, String arg2,
                  Throwable arg3) {
                LoginDialogHelper.dismiss();
                failDialog("获取数据失败");
              }
            });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void getCode(String takenPhoneNumber) {

    // The progress dialog is shown before sending, and each callback path dismisses it.
    LoginDialogHelper.show(this);
    EbossApp.getGallavoMsgBuilder()
        .buildGetSmsCodeMsg(takenPhoneNumber)
        .send(new TextHttpResponseHandler() {

          @Override
          public void onSuccess(int statusCode, Header[] headers, String responseString) {
            LoginDialogHelper.dismiss();

            // Parsing errors are caught and their text is shown as a toast instead of escaping the
            // callback.
            try {
              LogUtils.i(TAG, responseString);
              GallavoResponseMsg.ResponseMsg msg = GallavoResponseMsgGenerator
                  .generateGetSmsCodeResponseMsg(responseString);

              if (msg != null && msg.isSuccess()) {// 获取验证码成功
                // The countdown on the get-code button, set up for 30000 ms in 1000 ms steps in
                // initView, starts only after the server confirms the SMS was sent.
                timeUtils.start();

                ToastUtils.showShort(ForgetPasswordActivity.this, "验证码已发送！");
              } else if (msg != null) {
                ToastUtils.showShort(ForgetPasswordActivity.this, msg.result_code_msg);
              }
            } catch (Exception e) {
              Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT)
                  .show();
            }
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, String responseString,
              Throwable throwable) {
            LoginDialogHelper.dismiss();
            failDialog("获取数据失败");
          }

        });
  }

  /**
   * 提交新密码，完成重设密码
   */
  private void resetPsd() {
    // Both entries are trimmed, so leading or trailing spaces are ignored by the format check and
    // the comparison.
    String password = etNewPsd.getText().toString().trim(); // 新密码
    String passwordRepeat = etNewPsdRepeat.getText().toString().trim(); // 重复新密码

    if (Utils.isEmpty(password)) {
      ToastUtils.showShort(this, "请输入密码");
    } // 密码需为6到16位数字、字母、下划线的组合
    else if (!Utils.matchPassword(password)) {
      ToastUtils.showShort(this, "密码格式为6-16位数字，字母，下划线的组合");
    }else if (!password.equals(passwordRepeat)) {
      ToastUtils.showShort(this,"两次输入密码不一致");
    } else {

      LoginDialogHelper.show(this);
      // 提交密码
      try {
        // userCode and userPhone come from the last verifyCode call, not from the current field
        // contents.
        EbossApp.getGallavoMsgBuilder()
            .buildResetPasswordMsg(userCode, password, userPhone)
            .send(new TextHttpResponseHandler() {

              @Override
              public void onFailure(int arg0, Header[] arg1, String arg2,
                  Throwable arg3) {
                LoginDialogHelper.dismiss();
                failDialog("获取数据失败");
              }

              @Override
              public void onSuccess(int arg0, Header[] arg1, String arg2) {
                LogUtils.i(TAG, arg2);
                GallavoResponseMsg.ResponseMsg msg = GallavoResponseMsgGenerator
                    .generateuserPasswordForgotResponseMsg(arg2);

                if (msg != null && msg.isSuccess()) {// 提交密码成功
                  // 密码重设成功后进登录页面(不带参数)
                  Intent intent = new Intent(ForgetPasswordActivity.this,
                      LoginActivity.class);
                  // LoginActivity is opened without extras, so the user must type the new
                  // credentials again.
                  startIntentActivity(intent);
                } else if (msg != null) {
                  ToastUtils.showShort(ForgetPasswordActivity.this, msg.result_code_msg);
                }

                // Unlike the other callbacks, the dialog is dismissed after the outcome is
                // handled, including after the login screen is started.
                LoginDialogHelper.dismiss();
              }
            });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 翻转面板，切换到设置新密码
   */
  protected void findPsd() {
    // Only flips when the code layout is still visible, so a repeat verification after the switch
    // does not animate again.
    if (llGetCode.getVisibility() == View.VISIBLE) {
      // The panel turns a full 0 to 360 around its own centre, for example (200, 150) for a 400 by
      // 300 panel.
      Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(0, 360,
          mEbossControlPanel.getWidth() / 2, mEbossControlPanel.getHeight() / 2, 0,
          true);
      rotate3dAnimation.setDuration(1200);
      mEbossControlPanel.startAnimation(rotate3dAnimation);
      // The layouts are swapped 600 ms in, halfway through the 1200 ms rotation, so the new
      // content appears while the panel is still turning.
      mEbossControlPanel.postDelayed(new Runnable() {

        @Override
        public void run() {
          llGetCode.setVisibility(View.GONE);
          llPassword.setVisibility(View.VISIBLE);
        }
      }, 600);
    }
  }

  @Override
  protected void onDestroy() {
    // Stops the countdown started in getCode so it does not keep running after the screen is gone.
    timeUtils.cancel();
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Replaces the default exit transition with a slide out to the right.
    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
  }
}
