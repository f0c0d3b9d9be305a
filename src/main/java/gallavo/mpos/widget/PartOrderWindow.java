/*
 * Lets the cashier pay part of a merged bill. The cashier types an amount, and the
 * remaining-balance label updates on each keystroke. The cash and two wallet buttons call
 * createOrderPayment directly. The card button goes through createCardPay, which reads the card
 * with PosDialog and then calls createOrderPayment with "PAY_MPOS". createOrderPayment either
 * reuses an existing orderPaymentInfo or checks the amount and asks the server to create a payment
 * record, then opens PayBillActivity or, for card pay, CustomerSignActivity, and closes the
 * window. The fields orderPaymentInfo, cardInfo and payMoney outlive a single click, so once they
 * are set they decide which branch later clicks take.
 */
package gallavo.mpos.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.priralor.app.mpos.activity.BaseActivity;
import com.priralor.app.mpos.activity.CustomerSignActivity;
import com.priralor.app.mpos.activity.PayBillActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import java.math.BigDecimal;
import java.util.HashMap;

import gallavo.mpos.catering.db.dao.OrderMerge;
import gallavo.mpos.catering.db.dao.OrderPaymentInfo;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

import org.apache.http.Header;

public class PartOrderWindow extends PopupWindow implements View.OnClickListener,
        TextWatcher {

    public static final String TAG = "PartOrderWindow";
    /**
     * Must be a BaseActivity, not a plain Context, because navigation goes through its
     * startIntentActivity as well as layout inflation.
     */
    private BaseActivity context ;
    /**
     * Full amount due: the upper bound for the part amount and the base from which the remaining
     * amount is computed.
     */
    private BigDecimal originalPrice;
    private EditText etPartOrderMoney;
    private TextView tv_surplus_money;
    /**
     * Its merge number identifies the bill in the create-payment request, and the whole object is
     * forwarded to PayBillActivity.
     */
    private OrderMerge orderMerge;
    /**
     * Stays null until a payment record exists; once set, every non-card click skips validation
     * and the server call and reuses it.
     */
    private OrderPaymentInfo orderPaymentInfo;
    /**
     * Card data read from the reader, with "pin" and "ksn" merged in; once set, the card button
     * skips the reader and pays with it directly.
     */
    private HashMap<String, String> cardInfo;

    public HashMap<String, String> getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(HashMap<String, String> cardInfo) {
        this.cardInfo = cardInfo;
    }

    public OrderPaymentInfo getOrderPaymentInfo() {
        return orderPaymentInfo;
    }

    public void setOrderPaymentInfo(OrderPaymentInfo orderPaymentInfo) {
        this.orderPaymentInfo = orderPaymentInfo;
    }

    private String payType;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public BigDecimal getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(BigDecimal payMoney) {
        this.payMoney = payMoney;
    }

    /**
     * Last part amount that passed validation; it is set just before the server request or the
     * card dialog starts.
     */
    private BigDecimal payMoney;

    /**
     * The whole view is built here, so the window is ready to show once constructed; price must be
     * non-null because initWindow formats it.
     */
    public PartOrderWindow(BaseActivity context, BigDecimal price,
            OrderMerge orderMerge, OrderPaymentInfo orderPaymentInfo,
            HashMap<String, String> cardInfo) {
        this.context = context;
        originalPrice = price;
        this.orderMerge = orderMerge;
        this.orderPaymentInfo = orderPaymentInfo;
        this.cardInfo = cardInfo;
        initWindow();
    }

    private void initWindow() {
        View myView = LayoutInflater.from(context).inflate(
                R.layout.popupwindow_part_order, null);
        setContentView(myView);
        Button btnCashPay, btnCardPay, btnAliPay, btnWeixinPay;
        TextView tv_total_money;
        ImageView btnX;
        etPartOrderMoney = (EditText) myView
                .findViewById(R.id.et_part_order_money);
        btnX = (ImageView) myView.findViewById(R.id.btn_x);
        tv_surplus_money = (TextView) myView.findViewById(R.id.tv_surplus_money);
        tv_total_money = (TextView) myView.findViewById(R.id.tv_total_money);
        btnCashPay = (Button) myView.findViewById(R.id.btn_cash_pay);
        btnCardPay = (Button) myView.findViewById(R.id.btn_card_pay);
        btnWeixinPay = (Button) myView.findViewById(R.id.btn_weixin_pay);
        btnAliPay = (Button) myView.findViewById(R.id.btn_ali_pay);
        etPartOrderMoney.addTextChangedListener(this);
        btnX.setOnClickListener(this);
        btnAliPay.setOnClickListener(this);
        btnCashPay.setOnClickListener(this);
        btnCardPay.setOnClickListener(this);
        btnWeixinPay.setOnClickListener(this);
        // Fixed pixel size, so the popup does not size itself from its layout.
        this.setWidth(500);
        this.setHeight(700);
        this.setFocusable(true);
        this.setTouchable(true);
        // A background drawable is needed for a PopupWindow to react to outside touches on older
        // platform versions; this one is fully transparent.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popwindow_anim_style);
        // Both labels start at the full price; onTextChanged keeps the remaining label in step
        // with the typed amount.
        tv_total_money.setText("￥" + Utils.formatMoney(originalPrice));
        tv_surplus_money.setText("￥" + Utils.formatMoney(originalPrice));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_x:
            dismiss();
            break;
        case R.id.btn_cash_pay:
            // 现金支付
            createOrderPayment(null, "PAY_CASH");
            break;
        case R.id.btn_card_pay:
            // 刷卡支付
            createCardPay();
            break;
        case R.id.btn_weixin_pay:
            // 微信支付
            createOrderPayment(null, "PAY_WECHAT");
            break;
        case R.id.btn_ali_pay:
            // 支付宝支付
            createOrderPayment(null, "PAY_ALIPAY");
            break;
        }
    }

    /**
     * 生成账单支付
     *
     * @param cardInfo
     * @param payType
     */
    private void createOrderPayment(final HashMap<String, String> cardInfo,
            final String payType) {
        // A record already exists and this is not card pay, so go straight to the bill screen with
        // the new pay type; the amount box is not read again.
        if (orderPaymentInfo != null && !"PAY_MPOS".equals(payType)) {
            Intent intent = new Intent(context, PayBillActivity.class);
            intent.putExtra("orderPaymentInfo", orderPaymentInfo);
            intent.putExtra("orderMerge", orderMerge);
            intent.putExtra("payType", payType);
            context.startIntentActivity(intent);
        } else if (orderPaymentInfo != null && cardInfo != null) {
            LogUtils.i(TAG, "orderPaymentInfo!=null");
            startCustomersign(cardInfo, orderPaymentInfo);
        } else {
            // The checks run in order: network, empty, format, greater than zero, not above the
            // price. matchMoney must come before any new BigDecimal, which throws on malformed
            // text. Example: with a price of 100, "120" gets the "greater than payable" toast and
            // "0" the "must be above 0" toast.
            final String partMoney = etPartOrderMoney.getText().toString()
                    .trim();
            if (!Utils.checkEnable(context)) {
                ToastUtils.showShort(context, "无网络连接");
            } else if (Utils.isEmpty(partMoney)) {
                ToastUtils.showShort(context, "请输入分单金额");
            } else if (!Utils.matchMoney(partMoney)) {
                ToastUtils.showShort(context, "分单金额格式有误");
            } else if (new BigDecimal(partMoney).compareTo(new BigDecimal(0)) <= 0) {
                ToastUtils.showShort(context, "分单金额需大于0");
            } else if (originalPrice.compareTo(new BigDecimal(partMoney)) < 0) {
                ToastUtils.showShort(context, "分单金额大于应付金额");
            } else {
                payMoney = new BigDecimal(partMoney);
                // Both response callbacks hide this loading dialog.
                LoadingDialogHelper.show(context);
                String memberNo = SharedPreferencesUtils
                        .getSharedPreString("memberNo");
                // The amount is sent as text, and "1010" and "1" are passed unchanged. memberNo is
                // sent twice, the second time prefixed with "-". The account and store number come
                // from shared preferences.
                EBossssssApp
                        .getInstance()
                        .getGallavoMsgBuilder()
                        .createOrderPayment("" + partMoney, "1010", "1",
                                orderMerge.getMergeNo(), memberNo, "-"
                                        + memberNo,
                                SharedPreferencesUtils.getSharedPreString(
                                        "loginAccount"),
                                SharedPreferencesUtils.getSharedPreString(
                                        "storeNo")/* 店铺编号 */).send(
                        new TextHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode,
                                    Header[] headers, String response) {
                                LogUtils.i(TAG, response);
                                LoadingDialogHelper.dismiss();
                                GallavoResponseMsg.CreateOrderPaymentResponse responseMsg = GallavoResponseMsgGenerator
                                        .createOrderPaymentMsg(response);
                                // On a null or unsuccessful response nothing else happens: no
                                // toast, and the window stays open.
                                if (responseMsg != null
                                        && responseMsg.isSuccess()) {
                                    // Kept in the field so that later clicks take the reuse
                                    // branches at the top of this method.
                                    orderPaymentInfo = responseMsg.order_pay_json;
                                    // 判断是刷卡支付
                                    if ("PAY_MPOS".equals(payType)
                                            && cardInfo != null) {
                                        // Card pay continues to signature with the freshly created
                                        // record instead of the bill screen.
                                        startCustomersign(cardInfo,
                                                orderPaymentInfo);
                                        // 不是刷卡支付
                                    } else if (!"PAY_MPOS".equals(payType)) {
                                        Intent intent = new Intent(context,
                                                PayBillActivity.class);
                                        // 金额细节
                                        intent.putExtra("orderPaymentInfo",
                                                orderPaymentInfo);
                                        // 账单信息
                                        intent.putExtra("orderMerge",
                                                orderMerge);
                                        // 支付类型
                                        intent.putExtra("payType", payType);
                                        context.startIntentActivity(intent);
                                    }
                                    // 生成账单成功，关闭当前的分单界面
                                    PartOrderWindow.this.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                    Header[] headers, String responseString,
                                    Throwable throwable) {
                                // Failure only hides the loading dialog; the window stays open so
                                // the cashier can retry.
                                LoadingDialogHelper.dismiss();
                            }
                        });
            }
        }
    }

    /**
     * 跳转到客户签名界面
     * @param cardInfo
     * @param orderPaymentInfo
     */

    private void startCustomersign(HashMap<String, String> cardInfo,
            OrderPaymentInfo orderPaymentInfo) {
        // putExtra requires OrderPaymentInfo to be Serializable or Parcelable; the card map
        // travels as a Serializable HashMap.
        Intent it = new Intent(context, CustomerSignActivity.class);
        it.putExtra("orderPaymentInfo", orderPaymentInfo);
        it.putExtra("cardInfo", cardInfo);
        context.startIntentActivity(it);
    }

    /**
     * 刷卡支付
     */
    private void createCardPay() {
        // A card already read in an earlier attempt is reused without prompting the reader again.
        if (cardInfo != null) {
            createOrderPayment(cardInfo, "PAY_MPOS");
        } else {
            // 判断pos是否绑定
            String term_id = SharedPreferencesUtils
                    .getSharedPreString("term_id");
            // A bound terminal id is required before the reader is used. The amount checks below
            // match createOrderPayment except for the network check.
            if (Utils.isEmpty(term_id)) {
                ToastUtils.showShort(context, "请先绑定pos设备");
            } else {
                String partMoney = etPartOrderMoney.getText().toString().trim();
                if (Utils.isEmpty(partMoney)) {
                    ToastUtils.showShort(context, "请输入分单金额");
                } else if (!Utils.matchMoney(partMoney)) {
                    ToastUtils.showShort(context, "分单金额格式有误");
                } else if (new BigDecimal(partMoney).compareTo(new BigDecimal(0)) <= 0) {
                    ToastUtils.showShort(context, "分单金额需大于0");
                } else if (originalPrice.compareTo(new BigDecimal(partMoney)) < 0) {
                    ToastUtils.showShort(context, "分单金额大于应付金额");
                } else {
                    payMoney = new BigDecimal(partMoney);
                    // PosDialog receives the amount; its results are read back from its public
                    // fields cardInfo, pin1 and pin2 once it closes.
                    final PosDialog posDialog = new PosDialog(context,
                            R.style.MyDialog, payMoney);
                    posDialog
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // A missing card or a missing pin is only logged; the user
                                    // sees no message and no payment starts.
                                    if (posDialog.cardInfo == null) {
                                        LogUtils.d(TAG, "获取磁卡信息失败");
                                    } else {
                                        LogUtils.d(TAG, "获取磁卡信息成功");
                                        if (posDialog.pin1 != null
                                                && posDialog.pin2 != null) {
                                            LogUtils.d(TAG, "pin1, pin2 received");
                                            // pin1 is stored under "pin" and pin2 under "ksn" in
                                            // the same map that goes to the signature screen.
                                            posDialog.cardInfo.put(
                                                    "pin", posDialog.pin1);
                                            posDialog.cardInfo.put("ksn",
                                                    posDialog.pin2);
                                            // 将密文密码合并到cardInfo中
                                            cardInfo = posDialog.cardInfo;
                                            // cardInfo is cached before this call. With no record
                                            // yet, createOrderPayment takes its server branch and
                                            // then opens signature on success.
                                            createOrderPayment(
                                                    posDialog.cardInfo,
                                                    "PAY_MPOS");
                                            LogUtils.e("pin！！！！！！！！！！", "pin received");
                                        } else {
                                            LogUtils.d(TAG, "获取密码失败");
                                        }
                                    }
                                }
                            });
                    // Shown only after the dismiss listener is attached, so the result is never
                    // missed.
                    posDialog.show();
                }
            }
        }
    }

    /**
     * Required by TextWatcher; the label is updated in onTextChanged instead.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text that fails matchWithdrawMoney leaves the label as it was. Example: price 100 and
        // "30.5" typed gives 69.5 passed to formatMoney. The upper bound is enforced only when
        // paying.
        if (!Utils.isEmpty(s.toString())) {
            if (Utils.matchWithdrawMoney(s.toString())) {
                BigDecimal payMoney = new BigDecimal(s.toString());
                tv_surplus_money.setText("￥"
                        + Utils.formatMoney(originalPrice.subtract(payMoney)));
            }
        } else {
            // Clearing the box restores the full price.
            tv_surplus_money.setText("￥" + Utils.formatMoney(originalPrice));
        }

    }

    /**
     * Required by TextWatcher; no work is done here.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }
}
