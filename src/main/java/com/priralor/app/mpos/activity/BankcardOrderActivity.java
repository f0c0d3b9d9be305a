/*
 * Shows a card payment receipt with the order number, card number, current date, amount and the
 * signature bitmap passed in the Intent. The OK button renders the signature layout to a base64
 * image and uploads it against the trade number. A successful response shows a success dialog,
 * messages the application handler, prints the statement, and opens OrderTableActivity when the
 * dialog closes. mSaved lets only one upload run at a time.
 */
package com.priralor.app.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.calvotia.PrintStatement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import gallavo.mpos.catering.db.dao.OrderMerge;
import gallavo.mpos.catering.db.dao.OrderPaymentInfo;
import gallavo.mpos.catering.db.dao.PrintInfo;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.AlertSuccessDialog;
import gallavo.mpos.widget.LoadingDialogHelper;

import org.apache.http.Header;

public class BankcardOrderActivity extends BaseActivity {
	protected static final String TAG = "BankcardOrderActivity";

	LinearLayout layoutSign;
	TextView textOrderNo, textBankcardNo, textDate, textMoney;
	ImageView imageSign;
	TextView btnOK;
	OrderPaymentInfo orderPaymentInfo;
	OrderMerge orderMerge;
	private List<PrintInfo> printInfoList;

	/**
	 * Set when an upload starts. Failure, an exception or an unsuccessful response resets it.
	 * After a success it stays true, so further taps only show the toast.
	 */
	private boolean mSaved = false;
	HashMap<String, String> cardInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bankcard_order);

		Intent intent = getIntent();
		orderPaymentInfo = (OrderPaymentInfo) intent.getSerializableExtra("orderPaymentInfo");
		orderMerge = (OrderMerge) intent.getSerializableExtra("orderMerge");
		printInfoList = new ArrayList<PrintInfo>();
		// The "no" key of this map supplies the displayed card number. If it is missing or empty,
		// the layout default stays.
		cardInfo = (HashMap<String, String>) intent.getExtras().getSerializable("cardInfo");

		layoutSign = (LinearLayout) findViewById(R.id.layoutSign);

		textOrderNo = (TextView) findViewById(R.id.textOrderNo);
		textBankcardNo = (TextView) findViewById(R.id.textBankcardNo);
		textDate = (TextView) findViewById(R.id.textDate);
		textMoney = (TextView) findViewById(R.id.textMoney);
		TextView totialPrice = (TextView) findViewById(R.id.totalPrice);

		if (cardInfo != null) {
			if (!Utils.isEmpty(cardInfo.get("no"))) {
				textBankcardNo.setText(cardInfo.get("no"));
			}
		}

		// Device clock at the moment the screen opens, to the minute.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		String date = dateFormat.format(new Date());
		textDate.setText(date);
		if (orderPaymentInfo != null) {
			textOrderNo.setText(orderPaymentInfo.getTradeNo());
			String money = orderPaymentInfo.getAmount().toString();
			totialPrice.setText(money);
			textMoney.setText(money + "元");

		}

		imageSign = (ImageView) findViewById(R.id.imageSign);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;

		// The "sign" extra is a Parcelable bitmap, shown as it is.
		Bitmap bm = intent.getParcelableExtra("sign");
		imageSign.setImageBitmap(bm);

		btnOK = (TextView) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadSign();
			}
		});
	}

	private void uploadSign() {
		if (mSaved) {
			ToastUtils.showShort(this, "正在上传凭条");
			return;
		}

		LoadingDialogHelper.show(BankcardOrderActivity.this);
		mSaved = true;

		try {

			// The whole layoutSign view is rendered as currently drawn, and that image is what
			// gets uploaded.
			Bitmap bmpSign = Utils.convertViewToBitmap(layoutSign);
			String imagebase64 = Utils.convertBimapToBase64(bmpSign);

			EBossssssApp.getInstance().getGallavoMsgBuilder().buildPaySignMsg(orderPaymentInfo.getTradeNo(), imagebase64).send(new TextHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					LoadingDialogHelper.dismiss();
					LogUtils.e(TAG, "上传签单失败" + orderPaymentInfo.getTradeNo());
					mSaved = false;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					LoadingDialogHelper.dismiss();
					LogUtils.i(TAG, responseString);

					GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.getPaySignResponseMsg(responseString);
					// Success means the success field equals the string "true". Anything else
					// re-enables the button without a message.
					if (responseMsg != null && "true".equals(responseMsg.success)) {
						successPay("支付成功");
					} else {
						mSaved = false;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LoadingDialogHelper.dismiss();
			mSaved = false;
		}
	}

	/**
	 * Back presses are swallowed, so the screen is left through the success dialog.
	 */
	@Override
	public void onBackPressed() {
	}

	private void printBill(OrderMerge osc) {
		// Both amount arguments receive the same payment amount.
		PrintStatement printStatement = new PrintStatement(this, osc, "PAY_MPOS", orderPaymentInfo.getAmount(), orderPaymentInfo.getAmount());
		printStatement.printStatement();
	}

	/**
	 * 支付信息提示
	 */
	protected void successPay(String sucessInfo) {
		// The dialog is only shown here, not awaited. The handler message and printing run
		// straight away.
		successDialog(sucessInfo);

		Handler mHandler = EBossssssApp.getInstance().getmHandler();
		if (mHandler != null) {
			mHandler.sendEmptyMessage(Constant.invalidateTableOrder);
		}
		// 打印凭条
		printBill(orderMerge);
	}

	@Override
	public void successDialog(String msg) {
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
