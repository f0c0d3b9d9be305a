/*
 * Lets the user change a payment password. initView reuses the login-password layout, retitles it,
 * shows an extra info line and routes the submit button to onClick. onClick trims the three
 * inputs, checks them in a fixed order and stops at the first failure with a toast. It then reads
 * the member number from shared preferences and sends it with the old and new passwords through
 * the app's message builder. The response handler closes the loading dialog and either reports
 * success and clears the inputs, or shows a failure dialog.
 */
package gallavo.mpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoadingDialogHelper;

import org.apache.http.Header;

/**
 * [修改支付密码]
 */
public class AlterPayPsdFragment extends BaseFragment implements View.OnClickListener {
    //原密码
    private EditText etOldPassword;
    //新密码
    private EditText etNewPassword;
    //确认新密码
    private EditText etNewPasswordRepeat;

    @Override
    public void initData(Bundle saveInstanceState) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        // The layout is shared with the login-password screen, so the title and the hidden
        // payment-password note are changed below to adapt it.
        view = inflater.inflate(R.layout.fragment_alter_login_password, null);
        TextView btnSubmit = (TextView) view.findViewById(R.id.btn_submit_audit);
        TextView alterPsdTitle = (TextView) view.findViewById(R.id.alter_password_title);
        TextView alterPayPsdInfo = (TextView) view.findViewById(R.id.tv_alter_pay_psd_info);
        etOldPassword = (EditText) view.findViewById(R.id.et_old_password);
        etNewPassword = (EditText) view.findViewById(R.id.et_new_password);
        etNewPasswordRepeat = (EditText) view.findViewById(R.id.et_new_password_repeat);

        // Only the submit button is registered, so the default branch in onClick is reached by no
        // other view here.
        btnSubmit.setOnClickListener(this);

        alterPsdTitle.setText("修改支付密码");
        alterPayPsdInfo.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_audit://提交

                // Trimming means surrounding spaces are neither validated nor sent; an input of "
                // abc123 " is checked and submitted as "abc123".
                String oldPassword = etOldPassword.getText().toString().trim();
                String newPassword = etNewPassword.getText().toString().trim();
                String newPasswordRepeat = etNewPasswordRepeat.getText().toString().trim();

                // Checks run in order: old empty, new empty, new format, confirmation empty,
                // mismatch. Each break leaves the switch before any request is made.
                if (Utils.isEmpty(oldPassword)) {
                    ToastUtils.showShort(context, "请输入原密码");
                    break;
                }
                if (Utils.isEmpty(newPassword)) {
                    ToastUtils.showShort(context, "请输入新密码");
                    break;
                }
                // Only the new password is format-checked; the confirmation just has to equal it
                // exactly.
                if (!Utils.matchPassword(newPassword)) {
                    ToastUtils.showShort(context, "密码格式为6-16位数字，字母，下划线的组合");
                    break;
                }
                if (Utils.isEmpty(newPasswordRepeat)) {
                    ToastUtils.showShort(context, "请确认新密码");
                    break;
                }
                if (!newPassword.equals(newPasswordRepeat)) {
                    ToastUtils.showShort(context, "两次密码输入不一致");
                    break;
                }

                // The member id comes from the stored "memberNo" preference and is sent without
                // being checked here.
                String memberId = SharedPreferencesUtils.getSharedPreString("memberNo");
                // The loading dialog is shown before sending, and both callbacks below dismiss it.
                LoadingDialogHelper.show(context);
                EBossssssApp.getInstance().getGallavoMsgBuilder()
                        .buildAlterPayPsd(memberId, oldPassword, newPassword)
                        .send(new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                LogUtils.i("AlterLoginPsdFragment", responseString);
                                LoadingDialogHelper.dismiss();
                                GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.generateAlterPayPsdResponseMsg(responseString);
                                // A null parsed response matches neither branch, so the dialog
                                // closes with no message shown.
                                if (responseMsg != null && responseMsg.isSuccess()) {
                                    successDialog("修改密码成功");
                                    // Inputs are cleared only on success, so after a failure the
                                    // user can correct what they typed.
                                    etOldPassword.getText().clear();
                                    etNewPassword.getText().clear();
                                    etNewPasswordRepeat.getText().clear();
                                } else if (responseMsg != null) {
                                    failDialog(responseMsg.result_code_msg);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                LoadingDialogHelper.dismiss();
                                // A transport failure shows the same text twice, first as a toast
                                // and then as a dialog.
                                ToastUtils.showShort(context, "获取数据失败");
                                failDialog("获取数据失败");
                            }
                        });

                break;
            default:
                break;
        }
    }

}
