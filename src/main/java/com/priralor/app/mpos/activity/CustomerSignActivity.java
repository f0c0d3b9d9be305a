/*
 * Collects the cardholder's signature and submits the card payment. onCreate builds the whole
 * layout in code from the order, the merged order and the card map passed in the intent, and a
 * confirm tap goes through only once the pad holds a stroke. payOrder sends the trade number, the
 * card fields and the app's track, MAC and PIN keys. A successful reply opens the bank card
 * receipt screen with the same extras plus the signature bitmap and closes this one; any other
 * outcome shows a failure dialog.
 */
package com.priralor.app.mpos.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;

import java.util.HashMap;

import gallavo.mpos.catering.db.dao.OrderMerge;
import gallavo.mpos.catering.db.dao.OrderPaymentInfo;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.EbossControlPanel;
import gallavo.mpos.widget.LoadingDialogHelper;

import org.apache.http.Header;

/**
 * 持卡人签名：签名后发送刷卡支付(gallavo.trade.order.pay)，成功后带签名进入银行卡签购单
 */
public class CustomerSignActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Only the amount and the trade number are read here; this object and orderMerge are otherwise
	 * passed on unchanged.
	 */
	private OrderPaymentInfo orderPaymentInfo;
	private OrderMerge orderMerge;
	/**
	 * Card data keyed by names such as no, pin, ksn, track2, track3, icdata and cardSeqNo, read
	 * through card() when paying.
	 */
	private HashMap<String, String> cardInfo;
	private SignView signView;
	private TextView btnClear, btnConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout rlContent = new RelativeLayout(this);
		rlContent.setBackgroundResource(R.drawable.eboss_bg);
		setContentView(rlContent);
		initView(rlContent);
	}

	private void initView(RelativeLayout rlContent) {
		Intent intent = getIntent();
		orderPaymentInfo = (OrderPaymentInfo) intent.getSerializableExtra("orderPaymentInfo");
		orderMerge = (OrderMerge) intent.getSerializableExtra("orderMerge");
		cardInfo = (HashMap<String, String>) intent.getSerializableExtra("cardInfo");

		EbossControlPanel mEbossControlPanel = new EbossControlPanel(this);
		rlContent.addView(mEbossControlPanel);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(30, 30, 30, 30);
		mEbossControlPanel.addView(layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		TextView tvInfo = new TextView(this);
		tvInfo.setTextSize(20);
		tvInfo.setText("消费金额：￥" + Utils.formatMoney(orderPaymentInfo.getAmount()) + "\n卡号：" + cardInfo.get("no") + "\n请持卡人签名");
		layout.addView(tvInfo);
		signView = new SignView(this);
		// Zero height with weight 1 lets the pad take all the height left between the info text
		// and the buttons.
		layout.addView(signView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setGravity(Gravity.CENTER);
		btnClear = new TextView(this);
		btnClear.setText("重签");
		btnConfirm = new TextView(this);
		btnConfirm.setText("确认支付");
		for (TextView btn : new TextView[] {btnClear, btnConfirm}) {
			btn.setTextSize(24);
			btn.setPadding(40, 20, 40, 20);
			btn.setOnClickListener(this);
			buttons.addView(btn);
		}
		layout.addView(buttons);
	}

	@Override
	public void onClick(View v) {
		if (v == btnClear) {
			signView.clear();
		} else if (v == btnConfirm) {
			if (!signView.signed) {
				ToastUtils.showShort(this, "请持卡人签名");
			} else {
				payOrder();
			}
		}
	}

	private void payOrder() {
		// Dismissed in both the success and the failure callback, so it does not stay up after a
		// reply or a network error.
		LoadingDialogHelper.show(this);
		EBossssssApp app = EBossssssApp.getInstance();
		app.getGallavoMsgBuilder().buildPayOrderMsg("PAY_MPOS", orderPaymentInfo.getTradeNo(), card("ksn"), card("no"), card("pin"),
				card("track2"), card("icdata"), card("cardSeqNo"), card("track2"), card("track3"), app.getTrackKey(),
				app.getMacKey(), app.getPinKey()).send(new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				LoadingDialogHelper.dismiss();
				LogUtils.i(TAG, response);
				GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.generateTradeOrderPayResponseMsg(response);
				// A null parse result is treated as a failure and shown with the generic
				// payment-failed text; otherwise the server's result message is shown.
				if (responseMsg != null && responseMsg.isSuccess()) {
					startBankcardOrder();
				} else {
					failDialog(responseMsg != null ? responseMsg.result_code_msg : "支付失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LoadingDialogHelper.dismiss();
				failDialog("网络异常");
			}
		});
	}

	/**
	 * 卡信息中缺的项按""发送，磁道长度由它计算
	 */
	private String card(String key) {
		// A missing key yields an empty string, so no null goes into the payment message.
		String value = cardInfo.get(key);
		return value == null ? "" : value;
	}

	private void startBankcardOrder() {
		Intent intent = new Intent(this, BankcardOrderActivity.class);
		intent.putExtra("orderPaymentInfo", orderPaymentInfo);
		intent.putExtra("orderMerge", orderMerge);
		intent.putExtra("cardInfo", cardInfo);
		intent.putExtra("sign", signView.getBitmap());
		startIntentActivity(intent);
		// Finishing takes the signed screen off the back stack, so Back from the receipt does not
		// return to a screen that could pay again.
		finish();
	}

	/**
	 * 手写签名板：按触摸轨迹画线
	 */
	static class SignView extends View {
		/**
		 * Holds every stroke since the last clear; each press starts a new sub-path with moveTo.
		 */
		private Path path = new Path();
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boolean signed;

		SignView(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Returning true on the press is what makes the view receive the move and release
			// events that follow.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
			} else {
				path.lineTo(event.getX(), event.getY());
				// Any event other than a press, including the release, marks the pad signed, so a
				// single tap already counts.
				signed = true;
			}
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		void clear() {
			path.reset();
			signed = false;
			invalidate();
		}

		Bitmap getBitmap() {
			// Sized at least 1x1 because createBitmap rejects zero sizes, which the view has
			// before layout; RGB_565 has no alpha, so the white fill gives the strokes their
			// background.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			canvas.drawPath(path, paint);
			return bitmap;
		}
	}
}
