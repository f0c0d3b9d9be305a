/*
 * Login-password change form. On submit, it trims the three fields and checks them in a fixed
 * order, and only the first failing check is shown as a toast. If all checks pass, it sends the
 * member number with the old and new passwords while a loading dialog is shown. A successful reply
 * shows a success dialog and clears all fields. An unsuccessful reply shows the server's message,
 * and a network failure shows a generic failure dialog.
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
 * 修改登录密码
 */
public class AlterLoginPsdFragment extends BaseFragment implements View.OnClickListener{
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etNewPasswordRepeat;

    @Override
    public void initData(Bundle saveInstanceState) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_alter_login_password, null);
        TextView btn_submit = (TextView) view.findViewById(R.id.btn_submit_audit);// 提交按钮
        TextView alterPasswordTitle = (TextView) view.findViewById(R.id.alter_password_title);// 标题
        etOldPassword = (EditText) view.findViewById(R.id.et_old_password);// 原密码
        etNewPassword = (EditText) view.findViewById(R.id.et_new_password);// 新密码
        etNewPasswordRepeat = (EditText) view.findViewById(R.id.et_new_password_repeat);// 确认新密码
        btn_submit.setOnClickListener(this);
        // The layout's title is set here in code, so the same layout can carry another title
        // elsewhere.
        alterPasswordTitle.setText("修改登录密码");
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit_audit://提交
                // Trimming means surrounding spaces never count, so "  " is treated as empty and "
                // abc123 " is checked as "abc123".
                String oldPassword = etOldPassword.getText().toString().trim();
                String newPassword = etNewPassword.getText().toString().trim();
                String newPasswordRepeat = etNewPasswordRepeat.getText().toString().trim();
                // The order matters: format is checked before the repeat field, so a bad new
                // password is reported even if the confirmation is empty.
                if(Utils.isEmpty(oldPassword)){
                    ToastUtils.showShort(context, "请输入原密码");
                }else if(Utils.isEmpty(newPassword)){
                    ToastUtils.showShort(context, "请输入新密码");
                }else if(!Utils.matchPassword(newPassword)){
                    ToastUtils.showShort(context, "密码格式为6-16位数字，字母，下划线的组合");
                }else if(Utils.isEmpty(newPasswordRepeat)){
                    ToastUtils.showShort(context, "请确认新密码");
                }else if(!newPassword.equals(newPasswordRepeat)){
                    ToastUtils.showShort(context, "两次密码输入不一致");
                }else{
                    // The member number comes from shared preferences, not from the form.
                    String memberId = SharedPreferencesUtils.getSharedPreString("memberNo");
                    LoadingDialogHelper.show(context);
                    EBossssssApp.getInstance().getGallavoMsgBuilder().buildAlterLoginPsd(memberId, oldPassword, newPassword).send(
                            new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    // The loading dialog is dismissed first in both callbacks, so
                                    // it closes whatever the outcome.
                                    LoadingDialogHelper.dismiss();
                                    LogUtils.i("AlterLoginPsdFragment", responseString);
                                    GallavoResponseMsg.ResponseMsg response = GallavoResponseMsgGenerator.generateAlterLoginPsdResponseMsg(responseString);
                                    if (response != null && response.isSuccess()) {
                                        successDialog("修改密码成功");
                                        etOldPassword.getText().clear();
                                        etNewPassword.getText().clear();
                                        etNewPasswordRepeat.getText().clear();
                                    } else if(response != null){
                                        failDialog(response.result_code_msg);
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    LoadingDialogHelper.dismiss();
                                    failDialog("获取数据失败");
                                }
                            });
                }
                break;
            default:break;
        }
    }

}
