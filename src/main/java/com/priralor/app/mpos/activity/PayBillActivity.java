/*
 * Runs the checkout screen for one order, in one of three modes picked by the "payType" extra:
 * cash, Alipay or WeChat. In cash mode the cashier enters or picks the tendered amount, the change
 * is recalculated, and submit sends a self-pay request and opens the cash drawer. In scan modes
 * the dock thread is started, the scanned code fills a read-only field, and once the code is long
 * enough a gateway payment request is sent; a "001" reply shows the refresh layout, whose button
 * polls the payment-query request. Every success goes through successPay, which shows a dialog,
 * signals the app handler and prints the receipt, and dismissing the dialog returns to the order
 * table. The isPaying flag is shared by both modes to stop a second concurrent request.
 */
package com.priralor.app.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralor.app.mpos.Dock;
import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.calvotia.NewPrinter;
import com.calvotia.PrintHelper;
import com.calvotia.PrintStatement;

import java.math.BigDecimal;

import gallavo.mpos.catering.db.dao.OrderMerge;
import gallavo.mpos.catering.db.dao.OrderPaymentInfo;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.Arith;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.MoneyValueFormatter;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.AlertSuccessDialog;
import gallavo.mpos.widget.EbossControlPanel;
import gallavo.mpos.widget.LoadingDialogHelper;
import gallavo.mpos.widget.PayRefreshLayout;

import org.apache.http.Header;

/**
 * 结账页面 - 现金、支付宝、微信支付
 * 
 */
public class PayBillActivity extends BaseActivity implements View.OnClickListener, TextWatcher, RadioGroup.OnCheckedChangeListener {
	private final static String TAG = "PayBillActivity";
	/**
	 * Channel key from the "payType" extra; it selects the layout in initView, is passed to the
	 * gateway builders and the receipt, and decides in the scan watcher which request is sent.
	 */
	private String payChannel;
	private EBossssssApp ebossApp;
	private TextView cashChange;
	private TextView totalConsume;
	/**
	 * Order amount rounded up to the next whole hundred; it is set only in cash mode.
	 */
	private BigDecimal machPrice;
	private ImageView btnX;
	private EditText etPayMoney;
	private EbossControlPanel mEbossControlPanel;
	private RelativeLayout rlContent;
	private EditText etScanCode;
	private Dock dock;
	/**
	 * Scanned code with all spaces removed, kept in step by the scan watcher and emptied by
	 * initScanDevice after each gateway reply.
	 */
	private String scanCode = "";
	private OrderPaymentInfo orderPaymentInfo;
	/**
	 * Set before a payment request goes out and cleared only on the paths that allow a retry; a
	 * successful cash payment leaves it set.
	 */
	private Boolean isPaying = false;
	private OrderMerge orderMerge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rlContent = new RelativeLayout(this);
		setContentView(rlContent);
		initView();
	}

	private void initView() {
		ebossApp = (EBossssssApp) getApplication();
		Intent intent = getIntent();
		orderMerge = (OrderMerge) intent.getSerializableExtra("orderMerge");
		orderPaymentInfo = (OrderPaymentInfo) intent.getSerializableExtra("orderPaymentInfo");
		payChannel = intent.getStringExtra("payType");
		mEbossControlPanel = new EbossControlPanel(this);
		rlContent.setBackgroundResource(R.drawable.eboss_bg);
		rlContent.addView(mEbossControlPanel);

		// Kept hidden until a gateway reply says the customer still has to confirm on their phone.
		payRefreshLayout = new PayRefreshLayout(this);
		rlContent.addView(payRefreshLayout);
		payRefreshLayout.setVisibility(View.GONE);

		// Looked up only after the refresh layout has been added, because findViewById searches
		// only views already in the content hierarchy.
		ivPayQuery = (ImageView) findViewById(R.id.iv_pay_refresh);
		ivPayQuery.setOnClickListener(this);

		// The extra must be present, because switching on a null String throws
		// NullPointerException; any other value leaves only the empty panel.
		switch (payChannel) {
		// 现金结账
		case "PAY_CASH":
			createCashPay();
			break;
		// 支付宝结账
		case "PAY_ALIPAY":
			createAliPay();
			break;
		// 微信结账
		case "PAY_WECHAT":
			createWechatPay();
			break;
		default:
			break;
		}
	}

	/**
	 * 现金支付
	 */
	private void createCashPay() {
		mEbossControlPanel.setContextView(R.layout.pay_cash_view);
		TextView btn_submit = (TextView) findViewById(R.id.btn_submit_pay);
		cashChange = (TextView) findViewById(R.id.cash_change);
		totalConsume = (TextView) findViewById(R.id.total_consume);
		etPayMoney = (EditText) findViewById(R.id.et_pay_money);
		RadioGroup rgCashPay = (RadioGroup) findViewById(R.id.rg_cash_pay);
		RadioButton rbPriceMoney = (RadioButton) findViewById(R.id.rb_pay_price);
		RadioButton rbMuchPriceMoney = (RadioButton) findViewById(R.id.rb_pay_mach_price);
		rbPriceMoney.setText("￥" + Utils.formatMoney(orderPaymentInfo.getAmount()));
		// 金额向上取整到整百
		machPrice = new BigDecimal(Math.ceil(orderPaymentInfo.getAmount().divide(new BigDecimal(100)).doubleValue()));
		machPrice = machPrice.multiply(new BigDecimal(100));
		rbMuchPriceMoney.setText("￥" + Utils.formatMoney(machPrice));
		totalConsume.setText("总计消费￥" + Utils.formatMoney(orderPaymentInfo.getAmount()));
		btnX = (ImageView) findViewById(R.id.btn_x);
		rgCashPay.setOnCheckedChangeListener(this);
		btnX.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		etPayMoney.addTextChangedListener(this);
	}

	/**
	 * 支付宝支付
	 */
	private void createAliPay() {
		mEbossControlPanel.setContextView(R.layout.pay_ali_view);
		etScanCode = (EditText) findViewById(R.id.et_scan_code);
		totalConsume = (TextView) findViewById(R.id.total_consume);
		btnX = (ImageView) findViewById(R.id.btn_x);
		btnX.setOnClickListener(this);
		totalConsume.setText("总计消费￥" + Utils.formatMoney(orderPaymentInfo.getAmount()));
		etScanCode.addTextChangedListener(new scanTextLinstener());
		// TYPE_NULL means tapping the field requests no soft keyboard, so the text comes from
		// outside input such as the scanner.
		etScanCode.setInputType(InputType.TYPE_NULL);
		ImageView scanLine = (ImageView) findViewById(R.id.ali_scan_line);
		int[] location = new int[2];
		scanLine.getLocationOnScreen(location);
		// The animation offsets are taken from the line's screen position read at this point; the
		// line moves 16 pixels vertically, from y-10 to y+6, and reverses every 600 ms, repeating
		// indefinitely.
		TranslateAnimation alphaAnimation2 = new TranslateAnimation(location[0] + 5, location[0] + 5, location[1] - 10, location[1] + 6);
		alphaAnimation2.setDuration(600);
		alphaAnimation2.setRepeatCount(Animation.INFINITE);
		alphaAnimation2.setRepeatMode(Animation.REVERSE);
		scanLine.setAnimation(alphaAnimation2);
		alphaAnimation2.start();
		// Starts the dock thread only after the watcher is attached, so the first scanned
		// characters already reach it.
		scanPayCode();
	}

	/**
	 * 微信支付
	 */
	private void createWechatPay() {
		mEbossControlPanel.setContextView(R.layout.pay_wechat_view);
		etScanCode = (EditText) findViewById(R.id.et_scan_code);
		totalConsume = (TextView) findViewById(R.id.total_consume);
		ImageView scanLine = (ImageView) findViewById(R.id.wechat_scan_line);
		btnX = (ImageView) findViewById(R.id.btn_x);
		etScanCode.addTextChangedListener(new scanTextLinstener());
		etScanCode.setInputType(InputType.TYPE_NULL);
		btnX.setOnClickListener(this);
		int[] location = new int[2];
		scanLine.getLocationOnScreen(location);
		TranslateAnimation alphaAnimation2 = new TranslateAnimation(location[0] + 5, location[0] + 5, location[1] - 10, location[1] + 6);
		alphaAnimation2.setDuration(600);
		alphaAnimation2.setRepeatCount(Animation.INFINITE);
		alphaAnimation2.setRepeatMode(Animation.REVERSE);
		scanLine.setAnimation(alphaAnimation2);
		alphaAnimation2.start();
		totalConsume.setText("总计消费￥" + Utils.formatMoney(orderPaymentInfo.getAmount()));
		scanPayCode();
	}

	/**
	 * 清空扫码框
	 */
	void initScanDevice() {
		// Clearing the text fires the scan watcher again with an empty field, which keeps scanCode
		// empty and sends nothing.
		isPaying = false;
		scanCode = "";
		etScanCode.getText().clear();
	}

	/**
	 * 扫码设备
	 */
	private void scanPayCode() {
		LogUtils.i(TAG, "扫描支付条码");
		dock = ebossApp.getDock();
		// Each call starts a new Thread on the same dock Runnable; onStop and onRestart stop and
		// restart it in the same way.
		new Thread(dock).start();
		etScanCode.setText(scanCode);
	}

	/**
	 * 支付宝支付
	 */
	private void aliPay() {
		// Returns with a toast when no code has been read; in that case isPaying stays as the
		// caller set it.
		if (Utils.isEmpty(scanCode)) {
			ToastUtils.showShort(PayBillActivity.this, "二维码不能为空");

		} else {
			try {
				LoadingDialogHelper.show(PayBillActivity.this);
				// The request is asynchronous and sends the trade number, the scanned code, the
				// amount as a plain decimal string and a description built from the trade number.
				ebossApp.getGallavoMsgBuilder().buildAliPayOrderMsg(payChannel, orderPaymentInfo.getTradeNo(), scanCode, orderPaymentInfo.getAmount().toString(), "示例商户订单号-" + orderPaymentInfo.getTradeNo()).send(new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						LogUtils.i(TAG, "支付宝支付" + responseString);
						LoadingDialogHelper.dismiss();
						// Resets the scanner before the reply is parsed, so a new scan can start
						// whatever the outcome.
						initScanDevice();

						GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.generateAliPayResponseMsg(responseString);

						if (responseMsg != null && responseMsg.isSuccess()) {
							successPay("支付宝支付成功");
						} else if (responseMsg != null && NEED_CUSTOMER_INPUT_PASSWORD.equals(responseMsg.result_code)) {
							payRefreshLayout.setVisibility(View.VISIBLE);
						} else if (responseMsg != null && CUSTOMER_PAY_FAILURE.equals(responseMsg.result_code)) {
							// A 922 failure whose message contains "已支付" is handled as already
							// paid and goes through the success path.
							if (responseMsg.result_code_msg.contains("已支付")) {
								successPay("支付已完成");
							} else {
								ToastUtils.showLong(PayBillActivity.this, responseMsg.result_code_msg);
							}

						} else if (responseMsg != null && REPEAT_ORDER_LIMIT.equals(responseMsg.result_code)) {
							ToastUtils.showLong(PayBillActivity.this, responseMsg.result_code_msg);
						} else {
							// A reply that cannot be parsed shows nothing; the scanner has already
							// been reset above.
							if (responseMsg != null)
								failDialog(responseMsg.result_code_msg);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						initScanDevice();
						LoadingDialogHelper.dismiss();
						LogUtils.i(TAG, "获取数据失败");
						ToastUtils.showLong(PayBillActivity.this, "获取数据失败");
					}
				});
			} catch (Exception e) {
				// Reached when building or sending the request throws, before any callback runs.
				isPaying = false;
				failDialog("支付失败");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared success path for all channels: dialog first, then the table-refresh message, then the
	 * receipt.
	 */
	protected void successPay(String sucessInfo) {
		successDialog(sucessInfo);
		Handler mHandler = EBossssssApp.getInstance().getmHandler();
		if (mHandler != null) {
			// The handler is optional; when it is registered it is told to refresh the table
			// orders.
			mHandler.sendEmptyMessage(Constant.invalidateTableOrder);
		}
		printBill(orderMerge);

	}

	/**
	 * 微信支付
	 */
	private void wechatPay() {
		if (Utils.isEmpty(scanCode)) {
			ToastUtils.showShort(PayBillActivity.this, "二维码不能为空");
		} else {
			try {
				LoadingDialogHelper.show(PayBillActivity.this);
				ebossApp.getGallavoMsgBuilder().buildWechatPayOrderMsg(payChannel, orderPaymentInfo.getTradeNo(), scanCode, orderPaymentInfo.getAmount().toString(), "示例商户订单号-" + orderPaymentInfo.getTradeNo()).send(new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						LoadingDialogHelper.dismiss();
						LogUtils.i(TAG, responseString);
						initScanDevice();
						// Parsed with the same generator as the Alipay reply, so both channels go
						// through the same result-code branches.
						GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.generateAliPayResponseMsg(responseString);

						if (responseMsg != null && responseMsg.isSuccess()) {
							successPay("微信支付成功");
						} else if (responseMsg != null && NEED_CUSTOMER_INPUT_PASSWORD.equals(responseMsg.result_code)) {
							payRefreshLayout.setVisibility(View.VISIBLE);
						} else if (responseMsg != null && CUSTOMER_PAY_FAILURE.equals(responseMsg.result_code)) {
							if (responseMsg.result_code_msg.contains("已支付")) {
								successPay("支付已完成");
							} else {
								ToastUtils.showLong(PayBillActivity.this, responseMsg.result_code_msg);
							}
						} else if (responseMsg != null && REPEAT_ORDER_LIMIT.equals(responseMsg.result_code)) {
							ToastUtils.showLong(PayBillActivity.this, responseMsg.result_code_msg);
						} else {
							if (responseMsg != null)
								failDialog(responseMsg.result_code_msg);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						LoadingDialogHelper.dismiss();
						initScanDevice();
						LogUtils.i(TAG, "获取数据失败");
						ToastUtils.showLong(PayBillActivity.this, "获取数据失败");
					}
				});
			} catch (Exception e) {
				isPaying = false;
				failDialog("支付失败");
				e.printStackTrace();
			}
		}
	}

	/**
	 * "001" is the need-confirmation code in payment replies and is also used as the still-paying
	 * code in query replies.
	 */
	public static final String NEED_CUSTOMER_INPUT_PASSWORD = "001";
	public static final String CUSTOMER_INPUT_PASSWORD_GOING = "001";
	/**
	 * Only this query result code counts as a completed payment in QueryFastPay.
	 */
	public static final String CUSTOMER_INPUT_PASSWORD_COMPLETE = "003";
	private RotateAnimation animation;
	private ImageView ivPayQuery;
	public static final String REPEAT_ORDER_LIMIT = "904";
	public static final String CUSTOMER_PAY_FAILURE = "922";
	private PayRefreshLayout payRefreshLayout;

	/**
	 * 微信、支付宝支付结果查询
	 */
	private void QueryFastPay() {
		try {
			LoadingDialogHelper.show(PayBillActivity.this);
			// Asks the gateway about the same trade number on the current channel.
			ebossApp.getGallavoMsgBuilder().buildPayQueryMsg(payChannel, orderPaymentInfo.getTradeNo()).send(new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					LogUtils.i(TAG, response);
					// The rotation is started in onClick only when the button is activated, so it
					// is cleared under the same condition.
					if (ivPayQuery.isActivated()) {
						ivPayQuery.clearAnimation(); // 清空动画
					}
					LoadingDialogHelper.dismiss();
					// Re-enables the button that onClick disabled before sending the query.
					ivPayQuery.setClickable(true);
					GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.generateFastPayQueryResponseMsg(response);

					// "003" hides the layout and succeeds, "001" leaves it visible for another
					// poll, and any other parsed code hides it and shows the failure dialog.
					if (responseMsg != null && CUSTOMER_INPUT_PASSWORD_COMPLETE.equals(responseMsg.result_code)) {
						payRefreshLayout.setVisibility(View.GONE);
						successPay("支付成功");
					} else if (responseMsg != null && CUSTOMER_INPUT_PASSWORD_GOING.equals(responseMsg.result_code)) {
						ToastUtils.showLong(PayBillActivity.this, "用户付款中");
					} else {
						if (responseMsg != null) {
							payRefreshLayout.setVisibility(View.GONE);
							failDialog(responseMsg.result_code_msg);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if (ivPayQuery.isActivated()) {
						ivPayQuery.clearAnimation(); // 清空动画
					}
					ivPayQuery.setClickable(true);
					LoadingDialogHelper.dismiss();
				}
			});
		} catch (Exception e) {
			failDialog("支付失败");
			e.printStackTrace();
		}

	}

	/**
	 * 现金结账
	 */
	private void DoneCashOrderPay() {
		// A second tap while a cash request is pending only shows a toast.
		if (isPaying) {
			ToastUtils.showShort(PayBillActivity.this, "正在支付中");
			return;
		} else {
			isPaying = true;
			LoadingDialogHelper.show(PayBillActivity.this);
			// Unlike the scan channels, this sends the payment number rather than the trade
			// number, a fixed "PAY_CASH" channel and the store number from preferences.
			ebossApp.getGallavoMsgBuilder().OrderPayBySelfMsg(orderPaymentInfo.getAmount().toString(), orderPaymentInfo.getPaymentNo(), "PAY_CASH", SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					LoadingDialogHelper.dismiss();
					isPaying = false;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					LogUtils.i(TAG, response);
					LoadingDialogHelper.dismiss();

					GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.orderPayBySelfResponseMsg(response);

					if (responseMsg != null && responseMsg.isSuccess()) {
						successPay("现金支付成功");
					} else if (responseMsg != null && "409".equals(responseMsg.result_code)) {
						successPay("现金支付成功");
					} else if (responseMsg != null && "410".equals(responseMsg.result_code)) {
						// Code 410 means the order was cancelled elsewhere, so the screen goes
						// back to the order table.
						ToastUtils.showLong(PayBillActivity.this, "该笔订单已被微信端取消");
						startActivity(OrderTableActivity.class);
					} else {
						// Any other or unparseable reply allows another submission, with no
						// message.
						isPaying = false;
					}
				}

			});
		}

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_x: // 返回
			this.finish();
			break;
		case R.id.btn_submit_pay: // 提交
			// The change text stays empty until a valid amount is typed or a radio option is
			// chosen.
			if (Utils.isEmpty(cashChange.getText().toString())) {
				ToastUtils.showShort(getApplicationContext(), "请付款");
				break;
			}
			// A minus sign means underpayment; for example, tendering 100 on 123.45 shows
			// "￥-23.45".
			if (cashChange.getText().toString().contains("-")) {
				ToastUtils.showShort(this, "请输入正确的付款金额");
				break;
			}

			DoneCashOrderPay();
			// The drawer opens as soon as the request is queued, without waiting for the reply.
			PrintHelper.openCashBox();

			// 德岱设备打开钱箱
			if (ebossApp.isDeDaiDevice()) {
				NewPrinter print = new NewPrinter();
				print.openCash();
			}
			break;
		case R.id.iv_pay_refresh:
			if (animation == null) {
				// Created once and reused: a single 10-second turn around the icon's centre.
				animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setRepeatCount(0);
				animation.setFillAfter(false);
				animation.setDuration(10000);
			}
			if (ivPayQuery.isActivated()) {
				ivPayQuery.startAnimation(animation);
			}
			// Stays unclickable until a query callback runs, which blocks overlapping queries.
			ivPayQuery.setClickable(false);
			QueryFastPay();

			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Example: typing 200 on an order of 123.45 shows "￥76.55"; text that fails the money
		// check leaves the previous change unchanged.
		if (!Utils.isEmpty(s.toString()) && Utils.matchWithdrawMoney(s.toString())) {
			BigDecimal payMoney = new BigDecimal(s.toString());
			cashChange.setText("￥" + payMoney.subtract(orderPaymentInfo.getAmount()));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// Setting the pay field triggers onTextChanged first, and the zero change written next
		// then replaces that result.
		case R.id.rb_pay_price:
			etPayMoney.setText(Utils.formatMoney(orderPaymentInfo.getAmount()));
			cashChange.setText("￥" + MoneyValueFormatter.getFormattedMoney(Arith.newZeroBigDecimal()));
			break;
		case R.id.rb_pay_mach_price:
			// Example: 200 − 123.45 gives "￥76.55"; setting the pay field afterwards recomputes
			// the change from the typed-text path.
			cashChange.setText("￥" + MoneyValueFormatter.getFormattedMoney(machPrice.subtract(orderPaymentInfo.getAmount())));
			etPayMoney.setText(Utils.formatMoney(machPrice));
			break;
		}
	}

	/**
	 * Formats the scan field in groups of four and starts the payment once the code is long
	 * enough.
	 */
	public class scanTextLinstener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			LogUtils.i("scancode change", start + " " + before + " " + s);
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Reads the field directly rather than the editable argument; scanCode always ends up
			// without spaces.
			String code = etScanCode.getText().toString();
			String codenospace = code.replace(" ", "");
			scanCode = codenospace;
			// 每4位插入一个空格
			if (code.length() > 0 && codenospace.length() % 4 == 0 && codenospace.length() > 3 && !code.endsWith(" ")) {
				code = code + " ";
				etScanCode.getText().clear();
				etScanCode.setText(code);
				etScanCode.setSelection(code.length());
			}
			// Sends the payment once the code has 18 or more characters and no request is pending,
			// setting isPaying first so later edits do not resend.
			if (scanCode.length() > 17 && !isPaying) {
				isPaying = true;
				LogUtils.i(TAG, "code" + scanCode);
				if ("PAY_ALIPAY".equals(payChannel)) {
					aliPay();
				} else if ("PAY_WECHAT".equals(payChannel)) {
					wechatPay();
				}
			}

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the dock thread while the screen is hidden; onRestart starts a fresh thread on the
		// same Runnable.
		if (dock != null)
			dock.exitThread();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (dock != null)
			new Thread(dock).start();
	}

	/**
	 * 打印结账.
	 */
	private void printBill(OrderMerge orderMerge) {
		PrintStatement printStatement;
		// cashChange exists only in cash mode; its first character, the "￥", is removed and the
		// change is added to get the tendered sum, for example 123.45 + 76.55 = 200.
		if (cashChange != null && cashChange.getText() != null) {
			printStatement = new PrintStatement(this, orderMerge, payChannel, orderPaymentInfo.getAmount(), orderPaymentInfo.getAmount().add(
					new BigDecimal(cashChange.getText().toString().trim().substring(1, cashChange.getText().toString().length()))));
		} else {
			// Scan channels print the tendered sum as equal to the amount.
			printStatement = new PrintStatement(this, orderMerge, payChannel, orderPaymentInfo.getAmount(), orderPaymentInfo.getAmount());
		}

		printStatement.printStatement();
	}
	@Override
	protected void successDialog(String msg) {
		AlertSuccessDialog alertDialog = new AlertSuccessDialog(this, R.style.MyDialog, msg);
		alertDialog.show();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				startActivity(OrderTableActivity.class);
			}
		});
	}

}
