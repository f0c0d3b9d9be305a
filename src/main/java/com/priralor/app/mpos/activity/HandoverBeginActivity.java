/*
 * Opens a shift. The cashier types a starting cash float, which is checked and then sent to the
 * server together with the login name, account and store number read from shared preferences. The
 * app then moves on to the main screen. A second button opens the cash drawer without sending
 * anything. The server reply only decides which toast appears: every parsed reply, success or not,
 * leads to loginStart, while a network failure keeps the cashier on this screen to try again.
 */
package com.priralor.app.mpos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.calvotia.NewPrinter;
import com.calvotia.PrintHelper;

import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoadingDialogHelper;

import org.apache.http.Header;

public class HandoverBeginActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "HandoverBeginActivity";
    private EditText etStartCash;//预备金

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_handover_begin);

        Button btn_kaiban = (Button) findViewById(R.id.btn_kaiban);
        Button btn_kaiban_cash = (Button) findViewById(R.id.btn_kaiban_cash);

        etStartCash = (EditText) findViewById(R.id.et_start_cash);

        btn_kaiban.setOnClickListener(this);
        btn_kaiban_cash.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_kaiban:
                takeOver();
                break;
            case R.id.btn_kaiban_cash:
                openCashBox();
                break;
        }
    }

    /**
     * Fires the drawer through PrintHelper on every device, and also through NewPrinter when
     * isDeDaiDevice is true, so those devices get both calls.
     */
    private void openCashBox() {
        PrintHelper.openCashBox();
        if (EBossssssApp.getInstance().isDeDaiDevice()) {
            NewPrinter print = new NewPrinter();
            print.openCash();
        }
    }

    /**
     * Empty input, and input that Utils.matchMoney rejects, is stopped with a toast before any
     * request. The loading dialog shown afterwards is dismissed in both callbacks.
     */
    private void takeOver() {
        String startCash = etStartCash.getText().toString();
        if (Utils.isEmpty(startCash)) {
            ToastUtils.showShort(this, "请输入预备金");
        } else if (!Utils.matchMoney(startCash)) {
            ToastUtils.showShort(this, "预备金输入格式有误");
        } else {
            LoadingDialogHelper.show(this);
            // When no loginName is stored, the fixed name "店主" is sent in its place.
            EBossssssApp.getInstance().getGallavoMsgBuilder().TakeOverMsg(startCash, Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("loginName")) ? "店主" : SharedPreferencesUtils.getSharedPreString("loginName"), SharedPreferencesUtils.getSharedPreString("loginAccount"), SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, String response) {
                    LogUtils.i(TAG, response);
                    LoadingDialogHelper.dismiss();
                    GallavoResponseMsg.AddDishesResponseMsg responseMsg = GallavoResponseMsgGenerator.takeOverResponseMsg(response);

                    // A reply that parses to null only dismisses the dialog, leaving this screen
                    // open with no message.
                    if (responseMsg != null && responseMsg.isSuccess()) {
                        loginStart();
                    } else if (responseMsg != null && "414".equals(responseMsg.result_code)) {
                        ToastUtils.showShort(HandoverBeginActivity.this, responseMsg.result_code_msg);
                        loginStart();
                    } else if (responseMsg != null) {
                        ToastUtils.showShort(HandoverBeginActivity.this, responseMsg.result_code_msg);
                        loginStart();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                    LoadingDialogHelper.dismiss();
                    ToastUtils.showShort(HandoverBeginActivity.this, "网络异常");
                }
            });
        }
    }

    /**
     * finish() takes this screen off the back stack, so pressing back on the next screen does not
     * return here.
     */
    private void loginStart() {
        if (EBossssssApp.getInstance().isSecondGenerationDevice()) {
            startActivity(PadStartActivity.class);
        } else {
            startActivity(HomeActivity.class);
        }
        finish();
    }


}
