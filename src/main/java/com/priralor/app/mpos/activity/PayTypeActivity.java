/*
 * Runs the payment-method screen for a merged table order. On launch it reads the order and any
 * existing payment record from the Intent, shows the price breakdown and fills a grid of payment
 * types. The types come from the local database, or from the server when the local table is empty.
 * It also signs the card terminal in once per calendar day. A tap on a type either creates a
 * server-side payment record or reuses the existing one, then routes to the bill screen, the
 * customer-signature screen or a direct self-pay request. The fields orderPaymentInfo, cardInfo,
 * isSigning and isPaying carry state between these asynchronous callbacks.
 */
package com.priralor.app.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sp2.SecretKeyboard;
import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.ExternalPos;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.calvotia.PrintStatement;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import gallavo.mpos.adapter.PayTypeAdapter;
import gallavo.mpos.catering.db.dao.OrderMerge;
import gallavo.mpos.catering.db.dao.OrderPaymentInfo;
import gallavo.mpos.catering.db.dao.PayType;
import gallavo.mpos.catering.db.dao.PayTypeDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.AlertSuccessDialog;
import gallavo.mpos.widget.EbossControlPanel;
import gallavo.mpos.widget.LoadingDialogHelper;
import gallavo.mpos.widget.PosDialog;
import gallavo.mpos.widget.VerifyDialog;

import org.apache.http.Header;

public class PayTypeActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener {

	protected static final String TAG = "PayTypeActivity";
	/**
	 * Filled by setPrice; all three show amounts derived from the same totalPrice.
	 */
	private TextView txTotalPrice, txPrivilegePrice, txRealPrice;
	private RelativeLayout rlContent;
	/**
	 * Read from the Intent in onCreate and used as-is for every payment, delete and print request;
	 * no method here reassigns it.
	 */
	private OrderMerge orderMerge;
	private EBossssssApp ebossApp;
	/**
	 * Starts as whatever the Intent carried, which may be null, and is replaced by the server's
	 * record once createOrderPayment succeeds. When it is non-null, later taps reuse it instead of
	 * creating a new payment, and back press closes it remotely.
	 */
	private OrderPaymentInfo orderPaymentInfo;
	/**
	 * Amount still to pay, set only by setPrice; it stays null when the order or its amounts are
	 * missing, and both payment entry points refuse to continue in that case.
	 */
	private BigDecimal totalPrice;
	private GridView gvPayTypes;
	private List<PayType> payTypeList;
	/**
	 * Set when a sign-in request is sent and cleared in both HTTP callbacks, so onItemClick does
	 * not start a second sign-in while one is in flight.
	 */
	private Boolean isSigning = false;//是否正在签到pos
	/**
	 * Card data captured by PosDialog plus the "pin" and "ksn" entries added in createCardPay;
	 * startCustomersign hands it on and resets it to null.
	 */
	private HashMap<String, String > cardInfo;
	/**
	 * Guards DoneSelfTypePay against repeated taps; cleared in both of its HTTP callbacks.
	 */
	private Boolean isPaying = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rlContent = new RelativeLayout(this);
		Intent intent = getIntent();
		// The two extras must be read before initView, because setPrice and later payment steps
		// depend on them.
		orderMerge = ((OrderMerge) intent.getSerializableExtra("orderMerge"));
		orderPaymentInfo = (OrderPaymentInfo) intent
				.getSerializableExtra("orderPaymentInfo");
		setContentView(rlContent);
		ebossApp = EBossssssApp.getInstance();
		initView();
	}
	
	
	private void initView() {
		EbossControlPanel mEbossControlPanel = new EbossControlPanel(this);
		mEbossControlPanel.setContextView(R.layout.widget_pay_info);
		rlContent.setBackgroundResource(R.drawable.eboss_bg);
		rlContent.addView(mEbossControlPanel);

		TextView btnX = (TextView) findViewById(R.id.btn_x);
		txTotalPrice = (TextView) findViewById(R.id.total_price);
		txPrivilegePrice = (TextView) findViewById(R.id.privilege_price);
		txRealPrice = (TextView) findViewById(R.id.real_price);
		gvPayTypes = (GridView) findViewById(R.id.gv_pay_types);
		gvPayTypes.setOnItemClickListener(this);
		btnX.setOnClickListener(this);
		// setPrice needs the TextViews found above, so it must run after the findViewById calls.
		setPrice(orderMerge);
		//初始化支付方式信息
		initPayType();
		//检查蓝牙状态
		if(Utils.checkBluetoothState()){
			
			//获取上一次签到pos的日期
			String signInDate = SharedPreferencesUtils.getSharedPreString("PosSignDate");
		
			//上一次签到pos的日期和今天的不同的话，要重新签到pos机
			if (Utils.isEmpty(signInDate) || !Utils.isSameDate(Utils.string2Date(signInDate), new Date())) {
				signInPos();
			}else{
				LogUtils.i(TAG, "今天已签到pos");
			}
			
		}
	}
	/**
	 * Prefers the locally cached types. When none are stored, it triggers queryPayTypes, which
	 * calls back into this method after saving. The grid keeps no adapter until that happens.
	 */
	private void initPayType(){
		PayTypeDao payTypeDao = ebossApp.getLocationHelper().getDaoSession().getPayTypeDao();
		payTypeList = payTypeDao.loadAll();
		if(payTypeList!=null && payTypeList.size()>0){
			PayTypeAdapter payTypeAdapter = new PayTypeAdapter(this,payTypeList);
			gvPayTypes.setAdapter(payTypeAdapter);
		}else{
			queryPayTypes();
		}
	}
	//从服务器获取支付方式
	private void queryPayTypes() {
		// Request is keyed by the stored store number; on failure nothing happens and the grid
		// stays empty.
		EBossssssApp.getInstance().getGallavoMsgBuilder().QueryPayTypeMsg(SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				
			}

			@Override
			public void onSuccess(int i, Header[] headers, String response) {
				LogUtils.i(TAG, response);
				GallavoResponseMsg.QueryPayTypeResponseMsg responseMsg = GallavoResponseMsgGenerator.queryPayTypeResponseMsg(response);
				if (responseMsg!=null && responseMsg.isSuccess()) {
					List<PayType> payTypeList = responseMsg.paytypes;
					PayTypeDao payTypeDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getPayTypeDao();
					// An empty or null list from the server leaves the cache untouched and does
					// not call initPayType again, so an empty server reply cannot cause a reload
					// loop.
					if(payTypeList!=null&&payTypeList.size()>0){
						// The cache is replaced wholesale inside a transaction, so stale types do
						// not survive alongside new ones.
						payTypeDao.deleteAll();
						payTypeDao.insertInTx(payTypeList);
						initPayType();
					}
				}
			}
		});
	}

	
	/**
	 * Needs both a bound terminal id and a terminal object; otherwise it returns silently.
	 */
	private void signInPos() {
		final String termId = SharedPreferencesUtils.getSharedPreString("term_id");
		if(Utils.isEmpty(termId) || ebossApp.getPos() == null){
			return;
		}
		final ExternalPos pos = ebossApp.getPos();
		boolean deviceConnected = false;
		// Only this terminal type is asked whether it is already connected. Every other type goes
		// through connectDevice first, and sign() runs only after a successful connection.
		if(pos instanceof SecretKeyboard){
			deviceConnected = pos.isDeviceConnected();
		}
		if (deviceConnected) {
			sign(termId);
		}else{
			pos.connectDevice(new ExternalPos.ConnectDeviceListener() {
				
				@Override
				public void onConnectDeviceListener(boolean result) {
					if(result){
						sign(termId);
						LogUtils.d(TAG, "设备连接成功");
					}else{
						ToastUtils.showShort(PayTypeActivity.this, "请开启pos进行签到");
					}
					
				}
			}, this);
		}
	}

	/**
	 * Sends the sign-in request. On success it stores the returned keys in preferences first, then
	 * writes them to the terminal. Only if the terminal accepts them are they set on the
	 * application object and today's date recorded. A failed write therefore leaves PosSignDate
	 * stale, so the next check retries sign-in.
	 */
	private void sign(String termId) {
		isSigning = true;
			ebossApp.getGallavoMsgBuilder().buildPosSignInMsg(termId).send(new TextHttpResponseHandler() {
				
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						isSigning = false;
						final GallavoResponseMsg.SignInResponseMsg responseMsg = GallavoResponseMsgGenerator.generateSignInResponseMsg(responseString);
						if(responseMsg!=null&&responseMsg.isSuccess()){
							
							saveAllKey(responseMsg.tmkTakKey,
									responseMsg.tmkMacKey,
									responseMsg.tmkPinKey,
									responseMsg.pinCheckValue,
									responseMsg.macCheckValue,
									responseMsg.trackCheckValue);
							ebossApp.getPos().updateWorkingKey(responseMsg.tmkMacKey,
											responseMsg.macCheckValue,
											responseMsg.tmkPinKey,
											responseMsg.pinCheckValue,
											responseMsg.tmkTakKey,
											responseMsg.trackCheckValue,
											new ExternalPos.UpdateWorkingKeyListener() {
												
												@Override
												public void onUpdateWorkingKeyListener(boolean result) {
													
													if(result){
														ebossApp.setTrackKey(responseMsg.tmkTakKey);
														ebossApp.setMacKey(responseMsg.tmkMacKey);
														ebossApp.setPinKey(responseMsg.tmkPinKey);
														LogUtils.d(TAG,"update working key success!");
														SharedPreferencesUtils.setSharedPreString("PosSignDate",
								    							Utils.formatDate());
														ToastUtils.showShort(PayTypeActivity.this, "签到pos成功");
													}else{
														LogUtils.d(TAG,"update working key failed!!!!!!!!!!!!!!!!!!!!");
														
														ToastUtils.showShort(PayTypeActivity.this, "pos写入数据失败!");
													}
												}
											});
						}
						else if(responseMsg!=null){
							String erroInfo = responseMsg.result_code_msg;
							LogUtils.e(TAG, erroInfo);
						}
						
					} catch (Exception e) {
						LogUtils.d(TAG, e.toString());
						ToastUtils.showShort(PayTypeActivity.this, "签到失败");
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					isSigning = false;
					LogUtils.e(TAG, throwable.toString());
					ToastUtils.showShort(PayTypeActivity.this, "网络异常");
				}
			});
	}

	/**
	 * Persists the three keys and their check values under fixed preference names. It runs before
	 * the terminal write, so these values are saved even if the device later rejects them.
	 */
	private void saveAllKey(String tmkTakKey, String tmkMacKey,
			String tmkPinKey, String pinCheckValue, String macCheckValue,
			String trackCheckValue) {
		SharedPreferencesUtils.setSharedPreString("track", tmkTakKey);
		 SharedPreferencesUtils.setSharedPreString("mac", tmkMacKey);
		 SharedPreferencesUtils.setSharedPreString("pin", tmkPinKey);
		 SharedPreferencesUtils.setSharedPreString("pinCheckValue", pinCheckValue);
		 SharedPreferencesUtils.setSharedPreString("macCheckValue", macCheckValue);
		 SharedPreferencesUtils.setSharedPreString("trackCheckValue", trackCheckValue);
	}

	private void setPrice(OrderMerge orderMerge) {

		if(orderMerge == null || orderMerge.getAmount()==null || orderMerge.getPayAmount()==null){
			return;
		}
		LogUtils.i(TAG,"orderMerge.getAmount():"+orderMerge.getAmount()+"  orderMerge.getPayAmount():"+orderMerge.getPayAmount()+"  orderMerge.getDiscountPrice():"+orderMerge.getDiscountPrice());
		// The amount left to pay is the order amount minus what has already been paid. For
		// example, amount 100 and payAmount 20 give totalPrice 80.
		totalPrice = orderMerge.getAmount().subtract(orderMerge.getPayAmount());
		txPrivilegePrice.setText("-￥"+Utils.formatMoney(orderMerge.getDiscountPrice()));
		txRealPrice.setText("￥"+Utils.formatMoney(totalPrice));
		// The displayed total adds the discount back onto the remaining amount. With totalPrice 80
		// and discount 10, the line reads 90, with -10 and 80 beneath it.
		txTotalPrice.setText("￥"+Utils.formatMoney(totalPrice.add(orderMerge.getDiscountPrice())));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.btn_x:
			// Routed through onBackPressed so an open payment record is closed on the server
			// before leaving.
			onBackPressed();
			break;
		default:
			break;
		}
	}
	/**
	 * 用这个函数进行刷卡支付
	 */
	private void createCardPay(final PayType payType){
		
		if(!Utils.checkEnable(this)){
			failDialog("无网络连接");
			return;
		}
		
		if (orderPaymentInfo!=null&&cardInfo!=null) {
			startCustomersign(orderPaymentInfo);
			return;
		}
		if(totalPrice==null){
			failDialog("订单金额异常");
			return;
		}
			final PosDialog posDialog = new PosDialog(this, R.style.MyDialog, totalPrice);
			posDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (posDialog.cardInfo == null) {
						LogUtils.d(TAG, "获取磁卡信息失败");
					} else {
						LogUtils.d(TAG, "获取磁卡信息成功");
						// Both values are required; with card data but a missing PIN value, the
						// flow stops here and cardInfo stays unset.
						if(posDialog.pin1!=null&&posDialog.pin2!=null){
							posDialog.cardInfo.put("pin", posDialog.pin1);
							posDialog.cardInfo.put("ksn", posDialog.pin2);
							PayTypeActivity.this.cardInfo = posDialog.cardInfo;
							createOrderPayment(orderMerge, payType);
						}else{

							LogUtils.d(TAG, "获取密码失败");
							
						}
					}
				
			}
			});
			posDialog.show();
	}
	
	private void startCustomersign(OrderPaymentInfo orderPaymentInfo) {
		
		Intent it = new Intent(PayTypeActivity.this, CustomerSignActivity.class);
		it.putExtra("orderPaymentInfo",orderPaymentInfo);
		it.putExtra("orderMerge", orderMerge);
		it.putExtra("cardInfo",cardInfo);
		startIntentActivity(it);
		// Clearing the field means the next card payment must read the card again instead of
		// reusing this data.
		cardInfo = null;
		return;
	}
	
	
	/**
	 * Decides what a tap leads to. With an existing payment record, type "1" opens the bill
	 * screen, PAY_MPOS opens customer signature, and anything else pays directly. Without a
	 * record, it first asks the server to create one for totalPrice, then applies the same
	 * three-way choice to the returned record.
	 */
	private void createOrderPayment(final OrderMerge orderMerge ,final PayType payType){
		if(!Utils.checkEnable(this)){
			failDialog("无网络连接");
			return;
		}
		if (orderPaymentInfo!=null&&!"PAY_MPOS".equals(payType.getPay_value())&&"1".equals(payType.getType())) {
			Intent intent = new Intent(this, PayBillActivity.class);
			intent.putExtra("orderPaymentInfo", orderPaymentInfo);
			intent.putExtra("orderMerge", orderMerge);
			intent.putExtra("payType", payType.getPay_value());
			startIntentActivity(intent);
			return;
		}
		if (orderPaymentInfo!=null&&"PAY_MPOS".equals(payType.getPay_value())) {
			startCustomersign(orderPaymentInfo);
			return;
		}
		if(orderPaymentInfo!=null){
			DoneSelfTypePay(payType);
		}else{
			if(totalPrice==null){
				failDialog("订单金额异常");
				return;
			}
			String memberNo = SharedPreferencesUtils.getSharedPreString("memberNo");
			String summary = "";
			// Cash, or any type whose type field is "2", gets the CASH marker in the summary; all
			// others use the plain summary with the member number.
			if(payType.getPay_value().equals("PAY_CASH") || payType.getType().equals("2")){//现金支付时支承认不需要调微信支付
				summary = "餐饮收银-CASH-"+memberNo;
			}else{
				summary = "餐饮收银-"+memberNo;
			}
			LoadingDialogHelper.show(this);
			String createChannel = "1";
			
			// Channel "2" marks second-generation devices; all other devices send "1".
			if(ebossApp.isSecondGenerationDevice()){
				createChannel = "2";
			}
			ebossApp.getGallavoMsgBuilder().createOrderPayment(totalPrice.toString(),"1010",createChannel,orderMerge.getMergeNo(),memberNo,summary,SharedPreferencesUtils.getSharedPreString("loginAccount"),SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int i, Header[] headers, String response) {
					LogUtils.i(TAG, response);
					LoadingDialogHelper.dismiss();
					GallavoResponseMsg.CreateOrderPaymentResponse responseMsg = GallavoResponseMsgGenerator.createOrderPaymentMsg(response);
					if(responseMsg!=null && responseMsg.isSuccess()){
						// Stored before branching, so a later back press or repeated tap works on
						// this record rather than creating another.
						orderPaymentInfo = responseMsg.order_pay_json;
							//已读取磁卡信息的刷卡支付直接进入签名
						if("PAY_MPOS".equals(payType.getPay_value()) && cardInfo!=null){
							startCustomersign(orderPaymentInfo);
						}else if("1".equals(payType.getType())){
							Intent intent = new Intent(PayTypeActivity.this, PayBillActivity.class);
							intent.putExtra("orderPaymentInfo", orderPaymentInfo);
							intent.putExtra("orderMerge", orderMerge);
							intent.putExtra("payType", payType.getPay_value());
							startIntentActivity(intent);
						}else{
							DoneSelfTypePay(payType);
						}
					}else{
						// Result code 405 means another party is already paying for this table;
						// the user is asked whether to recreate the payment.
						if(responseMsg!=null && "405".equals(responseMsg.result_code)){//有人正在支付
							WarnPayment(orderMerge);
						}else{
							if(responseMsg!=null){
								ToastUtils.showLong(PayTypeActivity.this, responseMsg.result_code_msg);
							}
						}
					}
				}
				
				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					LoadingDialogHelper.dismiss();
					ToastUtils.showShort(PayTypeActivity.this, "网络异常");
				}
			});
			
		}
	}
	/**
	 * Shows a confirmation dialog. Only an explicit true flag on dismissal deletes the merged
	 * order; a null or false flag leaves everything as it was.
	 */
	private void WarnPayment(final OrderMerge orderMerge){

		final VerifyDialog verifyDialog = new VerifyDialog(this, R.style.MyDialog, "本桌台正在被其他人支付，请确认是否重新创建支付？");
		verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if((verifyDialog.getFlag()!=null)&&verifyDialog.getFlag()){
					deleteOrderMerge(orderMerge.getMergeNo());
				}
			}
		});
		verifyDialog.show();
	}
	
	/**
	 * Deletes the merged order on the server. On success it returns to the table list; on HTTP
	 * failure only the loading dialog is dismissed.
	 */
	private void deleteOrderMerge(String mergeNo) {
		LoadingDialogHelper.show(this);
		ebossApp.getGallavoMsgBuilder().deleteOrderMerge(mergeNo).send(new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int i, Header[] headers, String response) {
				LoadingDialogHelper.dismiss();
				LogUtils.i(TAG, response);
				GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.deleteOrderMergeMsg(response);
				if (responseMsg!=null && responseMsg.isSuccess()) {
					startActivity(OrderTableActivity.class);
				}else{
					if(responseMsg!=null){
						ToastUtils.showLong(PayTypeActivity.this, responseMsg.result_code_msg);
					}
				}
			}
			
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				LoadingDialogHelper.dismiss();
			}
		});
	}
	/**
	 * Used on back press when a payment record exists. Success or code 408 ends the screen, while
	 * code 411 keeps the user here to finish paying. Other codes only show the server message, and
	 * an HTTP failure leaves the screen open with no message.
	 */
	private void closeOrder(final String paymentNo, String tradeNo){
		LoadingDialogHelper.show(this);
		ebossApp.getGallavoMsgBuilder().closeOrderMsg(paymentNo, tradeNo).send(new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int i, Header[] headers, String response) {
				LogUtils.i(TAG, response);
				LoadingDialogHelper.dismiss();
				GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.closeOrderResponseMsg(response);
				if (responseMsg!=null && responseMsg.isSuccess()) {
					finish();
				}
				else if (responseMsg!=null && "408".equals(responseMsg.result_code)) {
					ToastUtils.showShort(PayTypeActivity.this, responseMsg.result_code_msg);
					finish();
				}else if (responseMsg!=null && "411".equals(responseMsg.result_code)) {//订单不能取消
					ToastUtils.showShort(PayTypeActivity.this, "订单取消失败，请完成支付!");
				}else{
					if(responseMsg!=null){
						ToastUtils.showShort(PayTypeActivity.this, responseMsg.result_code_msg);
					}
				}
			}
			
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				LoadingDialogHelper.dismiss();
			}
		});
		
	}

	/**
	 * Requires orderPaymentInfo to be non-null; every caller reaches it only after that field is
	 * set. It sends the record's amount and number with the chosen type's value.
	 */
	private void DoneSelfTypePay(final PayType payType){
		if(isPaying){
			ToastUtils.showShort(this, "正在支付中");
			return;
		}
		isPaying = true;
		LoadingDialogHelper.show(this);
		ebossApp.getGallavoMsgBuilder().OrderPayBySelfMsg(orderPaymentInfo.getAmount().toString(),orderPaymentInfo.getPaymentNo(),payType.getPay_value(),SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int i, Header[] headers, String response) {
				LogUtils.i(TAG, response);
				isPaying = false;
				LoadingDialogHelper.dismiss();
				GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.orderPayBySelfResponseMsg(response);
				if(responseMsg!=null && responseMsg.isSuccess()){
					successPay(payType.getPay_name());
				}else if (responseMsg!=null &&"409".equals(responseMsg.result_code)){
					successPay(payType.getPay_name());
				}else if (responseMsg!=null && "410".equals(responseMsg.result_code)){
					ToastUtils.showLong(PayTypeActivity.this, "该笔订单已被微信端取消");
					startActivity(OrderTableActivity.class);
				}else if (responseMsg!=null  && "412".equals(responseMsg.result_code)){
					ToastUtils.showLong(PayTypeActivity.this, "该合单已支付或已被删除");
					startActivity(OrderTableActivity.class);
				}
			}
			
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				LoadingDialogHelper.dismiss();
				isPaying = false;
			}
		});
	}
	/**
	 * Shows the success dialog, whose dismissal returns to the table list. It then prints the bill
	 * and, when the application handler exists, posts the message that refreshes table orders.
	 */
	protected void successPay(String sucessInfo){
		successDialog(sucessInfo+"支付成功");
		printBill(orderMerge,sucessInfo);
		Handler mHandler = EBossssssApp.getInstance().getmHandler();
		if(mHandler!=null){
			mHandler.sendEmptyMessage(Constant.invalidateTableOrder);
		}
	}
	/**
	 * 打印结账单
	 *
	 * @param orderMerge
	 * @param payChannel
	 */
	private void printBill(OrderMerge orderMerge, String payChannel) {
		// The record's amount is passed for both amount arguments; printing needs orderPaymentInfo
		// to be set, which holds on every path into successPay.
		PrintStatement printStatement = new PrintStatement(this,orderMerge,payChannel,orderPaymentInfo.getAmount(),orderPaymentInfo.getAmount());
		printStatement.printStatement();
	}

	/**
	 * Dispatches by the tapped type's pay_value. The card type has its own checks, and every other
	 * value goes to createOrderPayment.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String pay_value = payTypeList.get(position).getPay_value();//支付类型标识
		switch (pay_value) {
		case "PAY_CASH":
			
			createOrderPayment(orderMerge, payTypeList.get(position));
			return;
		case "PAY_MPOS":
			String termId = SharedPreferencesUtils.getSharedPreString("term_id");
			if(Utils.isEmpty(termId)){
				failDialog("请先绑定pos设备");
				return;
			}
			
			// The result is ignored here, unlike in initView, so card payment continues whatever
			// the Bluetooth state.
			Utils.checkBluetoothState();
			
			//获取上一次签到pos的日期
			String signInDate = SharedPreferencesUtils.getSharedPreString("PosSignDate");
		
			//上一次签到pos的日期和今天的不同的话，要重新签到pos机
			if (Utils.isEmpty(signInDate) || !Utils.isSameDate(Utils.string2Date(signInDate), new Date())) {
				// A stale sign-in date blocks card payment for this tap. A sign-in starts unless
				// one is running, and the user is told to try again once it finishes.
				if(!isSigning){
					signInPos();
				}
				ToastUtils.showShort(this, "正在签到pos，请稍后再试");
			}else{
				createCardPay(payTypeList.get(position));
			}
			return;
		case "PAY_ALIPAY":
			
			createOrderPayment(orderMerge, payTypeList.get(position));
			return;
		case "PAY_WECHAT":
			createOrderPayment(orderMerge, payTypeList.get(position));
			return;

		default:
			break;
		}
		
		createOrderPayment(orderMerge, payTypeList.get(position));
	}

	/**
	 * 创建提示框
	 *
	 * @param msg
	 */
	@Override
	protected void successDialog(String msg) {
		// The dismiss listener is attached after show(); closing the dialog always navigates to
		// the table list.
		final AlertSuccessDialog alertDialog = new AlertSuccessDialog(this, R.style.MyDialog, msg);
		alertDialog.show();

		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				startActivity(OrderTableActivity.class);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// An open payment record is closed on the server first, and closeOrder decides from the
		// response whether the screen finishes.
		if(orderPaymentInfo!=null){
			closeOrder(orderPaymentInfo.getPaymentNo(), orderPaymentInfo.getTradeNo());
		}else{
			finish();
		}
	}
}
