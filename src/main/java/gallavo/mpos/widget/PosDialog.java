/*
 * Shows the amount and drives an external card reader through reading a card and then PIN entry,
 * dismissing itself when that sequence ends. show() takes the reader from the application and
 * starts checkCard. onCheckCardListener fills cardInfo and starts startPin, registering this
 * dialog as both PIN and ICC-data listener. onStartPinListener stores the PIN block and KSN, and
 * for IC cards onGetICCDataListener rewrites the card fields and adds the chip data. finishIfDone
 * closes the dialog only once everything the card type needs has arrived.
 */
package gallavo.mpos.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.ExternalPos;

import java.math.BigDecimal;
import java.util.HashMap;

import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

/**
 * 刷卡框：显示后通过外接刷卡器读卡、输密码。
 * 读到卡后cardInfo有值(键no、track1、track2、track3、expiryDate、serviceCode，IC卡另有icdata、cardSeqNo)，
 * 密码成功后pin1为密文密码、pin2为ksn，然后关闭。设备未连接、取消或失败时直接关闭，cardInfo或pin1为null。
 */
public class PosDialog extends Dialog implements ExternalPos.CheckCardListener, ExternalPos.StartPinListener,
		ExternalPos.GetICCDataListener {
	public HashMap<String, String> cardInfo;
	public String pin1;
	public String pin2;
	private Context context;
	private BigDecimal amount;
	private ExternalPos pos;
	private TextView tvStatus;
	/**
	 * Recorded from the check-card callback; decides whether finishIfDone must also wait for chip
	 * data.
	 */
	private boolean isICCard;
	/**
	 * Set only by the ICC-data callback; stays false for magnetic cards, whose completion does not
	 * consult it.
	 */
	private boolean iccDataRead;

	public PosDialog(Context context, int theme, BigDecimal amount) {
		super(context, theme);
		this.context = context;
		this.amount = amount;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(40, 40, 40, 40);
		layout.setBackgroundColor(0xffffffff);
		TextView tvAmount = new TextView(context);
		tvAmount.setText("刷卡金额：￥" + Utils.formatMoney(amount));
		tvAmount.setTextSize(24);
		layout.addView(tvAmount);
		tvStatus = new TextView(context);
		tvStatus.setText("请刷卡或插卡");
		tvStatus.setTextSize(20);
		tvStatus.setPadding(0, 30, 0, 30);
		layout.addView(tvStatus);
		TextView btnCancel = new TextView(context);
		btnCancel.setText("取消");
		btnCancel.setTextSize(22);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tells the reader to stop waiting for a card or PIN before closing; closing alone
				// would leave the reader's operation running.
				pos.cancelOperation();
				dismiss();
			}
		});
		layout.addView(btnCancel);
		setContentView(layout);
		// An outside tap would close the dialog without calling cancelOperation, so only the
		// cancel button may close it by hand.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 显示后才开始读卡，读卡失败时的dismiss才能关掉已显示的框
	 */
	@Override
	public void show() {
		super.show();
		pos = EBossssssApp.getInstance().getPos();
		if (pos == null || !pos.isDeviceConnected()) {
			ToastUtils.showShort(context, "刷卡器未连接");
			dismiss();
			return;
		}
		pos.checkCard(amount, this);
	}

	@Override
	public void onCheckCardListener(boolean isCancel, boolean isMagCard, String cardNo, String track1, String track2,
			String track3, boolean isICCard, String expiryDate, String serviceCode, boolean needPin) {
		// A result that is neither magnetic nor IC carries no usable card, so it is treated like a
		// cancel and cardInfo stays null.
		if (isCancel || (!isMagCard && !isICCard)) {
			dismiss();
			return;
		}
		this.isICCard = isICCard;
		cardInfo = new HashMap<String, String>();
		cardInfo.put("no", cardNo);
		cardInfo.put("track1", track1);
		cardInfo.put("track2", track2);
		cardInfo.put("track3", track3);
		cardInfo.put("expiryDate", expiryDate);
		cardInfo.put("serviceCode", serviceCode);
		tvStatus.setText("请持卡人输入密码");
		// The dialog is passed twice, once as the PIN listener and once as the ICC-data listener,
		// so both later callbacks come back here.
		pos.startPin(cardNo, amount, this, this);
	}

	@Override
	public void onStartPinListener(boolean isSuccess, String pinBlock, String ksn) {
		// On failure pin1 stays null, which marks the dialog's result as incomplete.
		if (!isSuccess) {
			dismiss();
			return;
		}
		pin1 = pinBlock;
		pin2 = ksn;
		finishIfDone();
	}

	/**
	 * IC卡的卡号、二磁道和55域数据在输完密码后才到
	 */
	@Override
	public void onGetICCDataListener(String cardNo, String track1, String track2, String track3, String iccData,
			String cardSeqNo) {
		// Replaces the number and track entries stored at check-card time, while expiryDate and
		// serviceCode from that earlier callback are kept.
		cardInfo.put("no", cardNo);
		cardInfo.put("track1", track1);
		cardInfo.put("track2", track2);
		cardInfo.put("track3", track3);
		cardInfo.put("icdata", iccData);
		cardInfo.put("cardSeqNo", cardSeqNo);
		iccDataRead = true;
		finishIfDone();
	}

	private void finishIfDone() {
		// A magnetic card closes as soon as the PIN arrives. An IC card whose PIN comes first
		// waits, and the later ICC-data callback finds pin1 set and closes it.
		if (pin1 != null && (!isICCard || iccDataRead)) {
			dismiss();
		}
	}
}
