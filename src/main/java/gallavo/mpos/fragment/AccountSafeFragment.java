/*
 * Account security menu with two rows that swap the account container to either the login-password
 * screen or the pay-password screen. These rows use replace rather than the back-stack variant
 * used by the bank card screen.
 */
package gallavo.mpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.priralor.app.mpos.R;

/**
 * 账号设置：账号安全
 */
public class AccountSafeFragment extends BaseFragment implements View.OnClickListener{


    @Override
    public void initData(Bundle saveInstanceState) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_account_safe, null);
        RelativeLayout alterLoginPsdLayout = (RelativeLayout) view.findViewById(R.id.alter_login_password_layout);// 登录密码
        RelativeLayout alterPayPsdLayout = (RelativeLayout) view.findViewById(R.id.alter_pay_password_layout);// 支付密码
        alterLoginPsdLayout.setOnClickListener(this);
        alterPayPsdLayout.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.alter_login_password_layout://登录密码
                AlterLoginPsdFragment alterLoginPsdFragment = new AlterLoginPsdFragment();
                replace(R.id.eboss_account_frag, alterLoginPsdFragment);
                break;
            case R.id.alter_pay_password_layout://支付密码
                AlterPayPsdFragment alterPayPsdFragment = new AlterPayPsdFragment();
                replace(R.id.eboss_account_frag, alterPayPsdFragment);
                break;
            default:break;
        }
    }
}
