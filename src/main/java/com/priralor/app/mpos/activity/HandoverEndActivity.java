/*
 * Closes a shift. The screen shows the shift summary passed in the launching Intent, opens the
 * cash drawer as soon as it is created, and asks for the counted closing cash. initView fills the
 * fixed rows from the "handover" extra and adds one row per entry of the "otherPayList" extra,
 * naming each from the local PayType table. On the close button the entered amount is compared
 * with start cash plus cash sales. A mismatch requires a reason before handOver sends the close
 * request, and a successful reply prints the shift slip and opens StartActivity.
 */
package com.priralor.app.mpos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.priralor.app.mpos.StartActivity;
import com.loopj.android.http.TextHttpResponseHandler;
import com.calvotia.NewPrinter;
import com.calvotia.PrintHelper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import gallavo.mpos.catering.db.dao.PayType;
import gallavo.mpos.catering.db.dao.PayTypeDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoadingDialogHelper;

import org.apache.http.Header;

public class HandoverEndActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "HandoverEndActivity";
    /**
     * Summary fields, filled once in initView from the Intent extras and the device clock.
     */
    private TextView tv_manage_name, tv_guanban_day, tv_kaiban_time, tv_guanban_time, tv_guanban_hours, tv_yingjiao_cash, tv_begin_cash, tv_income_cash, tv_income_ali, tv_income_wechat, tv_income_card, tv_sum_money;
    private EditText etCashChange;
    private EditText edReason;
    private CheckBox cbZhexian;
    private CheckBox cbShezhang;
    private CheckBox cbMiss;
    private LinearLayout llSelfPayType;
    private LinearLayout ll_tip_layout;
    private PayTypeDao payTypeDao;
    /**
     * Summary from the "handover" extra, reused for the cash check in onClick and for printing
     * after a successful close. It is null if the extra is missing.
     */
    private GallavoResponseMsg.HandOver handOver;
    /**
     * Extra payment channels from the "otherPayList" extra, each with a payChannel key and an
     * amount string. It is null when the extra is missing.
     */
    private List<GallavoResponseMsg.OtherPayList> otherPayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handover_end);

        TextView btn_guanban = (TextView) findViewById(R.id.btn_guanban);
        edReason = (EditText) findViewById(R.id.ed_reason);
        cbZhexian = (CheckBox) findViewById(R.id.cb_zhexian);
        cbShezhang = (CheckBox) findViewById(R.id.cb_shezhang);
        cbMiss = (CheckBox) findViewById(R.id.cb_miss);
        etCashChange = (EditText) findViewById(R.id.et_guanban_cash);

        tv_manage_name = (TextView) findViewById(R.id.tv_manage_name);
        tv_guanban_day = (TextView) findViewById(R.id.tv_guanban_day);
        tv_kaiban_time = (TextView) findViewById(R.id.tv_kaiban_time);
        tv_guanban_time = (TextView) findViewById(R.id.tv_guanban_time);
        tv_guanban_hours = (TextView) findViewById(R.id.tv_guanban_hours);
        tv_yingjiao_cash = (TextView) findViewById(R.id.tv_yingjiao_cash);
        tv_begin_cash = (TextView) findViewById(R.id.tv_begin_cash);
        tv_income_cash = (TextView) findViewById(R.id.tv_income_cash);
        tv_income_ali = (TextView) findViewById(R.id.tv_income_ali);
        tv_income_wechat = (TextView) findViewById(R.id.tv_income_wechat);
        tv_income_card = (TextView) findViewById(R.id.tv_income_card);
        ImageView btn_x = (ImageView) findViewById(R.id.btn_x);
        llSelfPayType = (LinearLayout) findViewById(R.id.ll_self_pay_type);
        tv_sum_money = (TextView) findViewById(R.id.tv_sum_money);
        ll_tip_layout = (LinearLayout) findViewById(R.id.ll_tip_layout);

        btn_guanban.setOnClickListener(this);
        btn_x.setOnClickListener(this);
        initView();
        // The drawer opens as soon as the screen is created, whatever the outcome of the later
        // close request.
        openCashBox();

    }

    private void initView() {
        Intent intent = getIntent();
        // These casts need the launcher to have stored exactly these types; any other type throws
        // ClassCastException here.
        handOver = (GallavoResponseMsg.HandOver) intent.getSerializableExtra("handover");
        otherPayList = (List<GallavoResponseMsg.OtherPayList>) intent.getSerializableExtra("otherPayList");
        if (handOver != null) {
            if (handOver.manageName != null)
                tv_manage_name.setText(handOver.manageName);
            if (handOver.cashStart != null)
                tv_begin_cash.setText(Utils.formatMoney(new BigDecimal(handOver.cashStart)));
            // Expected drawer cash is start plus cash sales. For example, cashStart "500" and
            // cashBusiness "56.5" give 556.5, the same sum onClick compares the entered amount
            // against.
            if (handOver.cashStart != null && handOver.cashBusiness != null)
                tv_yingjiao_cash.setText(Utils.formatMoney(new BigDecimal(handOver.cashStart).add(new BigDecimal(handOver.cashBusiness))));
            // Closing day and time come from the device clock when the screen opens, not from the
            // extra.
            tv_guanban_day.setText(Utils.formatToday());
            if (handOver.gmtCreate != null) {
                // gmtCreate is parsed as epoch milliseconds. It gives the opening time and,
                // together with the current time, the elapsed duration worked out by
                // Utils.getDatePoor.
                tv_kaiban_time.setText(Utils.formatHour(new Date(Long.parseLong(handOver.gmtCreate))));
                tv_guanban_hours.setText(Utils.getDatePoor(new Date(), new Date(Long.parseLong(handOver.gmtCreate))));
            }
            tv_guanban_time.setText(Utils.formatHour(new Date()));
            if (handOver.cashBusiness != null)
                tv_income_cash.setText(Utils.formatMoney(new BigDecimal(handOver.cashBusiness)));
            if (handOver.payAli != null)
                tv_income_ali.setText(Utils.formatMoney(new BigDecimal(handOver.payAli)));
            if (handOver.payWechart != null)
                tv_income_wechat.setText(Utils.formatMoney(new BigDecimal(handOver.payWechart)));
            if (handOver.payCard != null)
                tv_income_card.setText(Utils.formatMoney(new BigDecimal(handOver.payCard)));
            if (handOver.allBusiness != null)
                tv_sum_money.setText(Utils.formatMoney(new BigDecimal(handOver.allBusiness)));
            if (otherPayList != null) {
                // The DAO is fetched only when there are extra channels to label.
                payTypeDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getPayTypeDao();
                for (int i = 0; i < otherPayList.size(); i++) {
                    // Finds the local pay type whose Pay_value equals the channel code. With no
                    // match the row has an empty label but still shows its amount.
                    PayType payType = payTypeDao.queryBuilder()
                            .where(PayTypeDao.Properties.Pay_value.eq(otherPayList.get(i).payChannel))
                            .unique();
                    RelativeLayout rlPayType = new RelativeLayout(this);
                    final TextView tvPayTYpe = new TextView(this);
                    if (payType != null)
                        tvPayTYpe.setText(payType.getPay_name() + ":");
                    tvPayTYpe.setTextSize(22f);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlPayType.addView(tvPayTYpe, lp);
                    final TextView tvAmount = new TextView(this);
                    // amount must be a numeric string; a non-numeric value makes BigDecimal throw
                    // out of initView and so out of onCreate.
                    tvAmount.setText("￥" + Utils.formatMoney(new BigDecimal(otherPayList.get(i).amount)));
                    tvAmount.setTextSize(22f);
                    RelativeLayout.LayoutParams lpAmount = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lpAmount.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlPayType.addView(tvAmount, lpAmount);
                    rlPayType.setPadding(10, 10, 10, 10);
                    // Each row pins the name to the left edge and the amount to the right edge of
                    // one RelativeLayout, appended in list order.
                    llSelfPayType.addView(rlPayType);
                }
            }
        }
    }

    /**
     * Same drawer call as at shift start: PrintHelper always, plus NewPrinter where isDeDaiDevice
     * is true.
     */
    private void openCashBox() {
        PrintHelper.openCashBox();
        if (EBossssssApp.getInstance().isDeDaiDevice()) {
            NewPrinter print = new NewPrinter();
            print.openCash();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_x:
                finish();
                break;
            case R.id.btn_guanban:
                String cash = etCashChange.getText().toString();
                if (Utils.isEmpty(cash)) {
                    ToastUtils.showShort(this, "请输入结账金");
                } else if (!Utils.matchMoney(cash)) {
                    ToastUtils.showShort(this, "结账金输入格式有误");
                } else {
                    // compareTo ignores scale, so "556.5" and "556.50" count as equal. Without
                    // handOver data or its start and cash amounts no check is made, and the shift
                    // closes with an empty reason.
                    if (handOver != null && handOver.cashStart != null && handOver.cashBusiness != null && new BigDecimal(cash).compareTo(new BigDecimal(handOver.cashStart).add(new BigDecimal(handOver.cashBusiness))) != 0) {
                        // The first press with a mismatch reveals the reason inputs. The request
                        // is sent only once at least one box is ticked or text is typed.
                        ll_tip_layout.setVisibility(View.VISIBLE);
                        if (!Utils.isEmpty(edReason.getText().toString()) || cbZhexian.isChecked() || cbShezhang.isChecked() || cbMiss.isChecked()) {
                            // Each chosen reason is appended with a trailing comma and the last
                            // comma is then cut off. For example, the first box plus typed text
                            // "X" gives "折现,X," and then "折现,X". The enclosing check guarantees
                            // the builder is never empty when substring runs.
                            StringBuilder reason = new StringBuilder();
                            if (cbZhexian.isChecked())
                                reason = reason.append("折现,");
                            if (cbShezhang.isChecked())
                                reason = reason.append("赊账,");
                            if (cbMiss.isChecked())
                                reason = reason.append("工作失误,");
                            if (!Utils.isEmpty(edReason.getText().toString()))
                                reason = reason.append(edReason.getText().toString()).append(",");
                            handOver(cash, reason.substring(0, reason.length() - 1));
                        } else {
                            ToastUtils.showShort(this, "请输入原因");
                        }
                    } else {
                        handOver(cash, "");
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends cash and reason with the stored account and store number. Only success and code 413
     * move on to StartActivity; any other reply or a network failure leaves this screen open with
     * a toast so the close can be retried.
     */
    private void handOver(final String cash, final String reason) {
        try {
            EBossssssApp.getInstance().getGallavoMsgBuilder().HandOverMsg(cash, reason, SharedPreferencesUtils.getSharedPreString("loginAccount"), SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, String response) {
                    LogUtils.i(TAG, response);
                    GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.handOverResponseMsg(response);

                    if (responseMsg != null && responseMsg.isSuccess()) {
                        ToastUtils.showShort(HandoverEndActivity.this, "关班成功！");
                        // The slip is printed with the same handOver, cash and reason that were
                        // sent, so the printout matches the accepted request.
                        if (otherPayList != null)
                            new PrintHelper().printHanOver(handOver, otherPayList, cash, reason);
                        else
                            new PrintHelper().printHanOver(handOver, null, cash, reason);

                        startActivity(StartActivity.class);

                    } else if (responseMsg != null && "413".equals(responseMsg.result_code)) {
                        LoadingDialogHelper.dismiss();
                        ToastUtils.showShort(HandoverEndActivity.this, responseMsg.result_code_msg);
                        startActivity(StartActivity.class);
                    } else if (responseMsg != null) {
                        ToastUtils.showShort(HandoverEndActivity.this, responseMsg.result_code_msg);
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                    // A network failure only shows a toast; the typed amount and reasons stay in
                    // place for another press.
                    ToastUtils.showShort(HandoverEndActivity.this, "网络异常");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
