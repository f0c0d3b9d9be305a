/*
 * Adapts a Bluetooth card reader driven through the WisePad library to the app's ExternalPos
 * interface. Request methods such as connectDevice, checkCard, startPin and startPrint store a
 * listener and call the controller. The controller answers through the WisePadControllerListener
 * callbacks, which turn results into calls on those stored listeners. A card check starts in
 * swipe-or-insert mode; when a chip is detected, isICC is set and the check restarts as an EMV
 * transaction whose online-process request delivers chip data. Working keys live in the
 * application object and are read back each time a check starts.
 */
package com.priralor.app.mpos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bbpos.wisepad.WisePadController;
import com.bbpos.wisepad.WisePadController.BatteryStatus;
import com.bbpos.wisepad.WisePadController.CheckCardMode;
import com.bbpos.wisepad.WisePadController.CheckCardResult;
import com.bbpos.wisepad.WisePadController.CurrencyCharacter;
import com.bbpos.wisepad.WisePadController.DisplayText;
import com.bbpos.wisepad.WisePadController.Error;
import com.bbpos.wisepad.WisePadController.PhoneEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntrySource;
import com.bbpos.wisepad.WisePadController.PrintResult;
import com.bbpos.wisepad.WisePadController.StartEmvResult;
import com.bbpos.wisepad.WisePadController.TerminalSettingStatus;
import com.bbpos.wisepad.WisePadController.TransactionResult;
import com.bbpos.wisepad.WisePadController.WisePadControllerListener;
import com.dralero.mpos.util.Log;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class BBPos implements ExternalPos, WisePadControllerListener {
	private static final String TAG = "BBPos";
	private WisePadController wisePadController;
	private Handler mHanlder;
	private Context context;
	/**
	 * String form of the BigDecimal given to checkCard, sent to the device when it asks for the
	 * amount.
	 */
	private String amount = "";
	/**
	 * Filled from the device info key "trackKsn" during connection and returned by getSn.
	 */
	private String SN;
	private ConnectDeviceListener connectDeviceListener;
	private CheckCardListener checkCardListener;
	private StartPinListener startPinListener;
	private GetICCDataListener getICCDataListener;
	private ArrayList<byte[]> receipts;
	/**
	 * Taken from a swipe result and passed back to the device when PIN entry starts for that
	 * swipe.
	 */
	private String randomNumber = "";
	
	/**
	 * Selects between the swipe flow and the EMV chip flow; reset by checkCard and set when the
	 * device reports a chip card.
	 */
	private boolean isICC = false;

	public BBPos(Context context) {
		super();
		this.context = context;
		mHanlder = new Handler();
		// Registers this object as the controller's callback target, so every device event arrives
		// through the methods below.
		wisePadController = WisePadController.getInstance(context, this);
	}

	@Override
	public void onAudioDeviceNotFound() {

	}

	@Override
	public void onBatteryLow(BatteryStatus arg0) {

	}

	@Override
	public void onConnected(BluetoothDevice arg0) {
		// Connection success is reported only after device info returns, so the serial number is
		// set before the listener hears true.
		wisePadController.getDeviceInfo();
	}

	@Override
	public void onDevicePlugged() {

	}

	@Override
	public void onDeviceUnplugged() {

	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onError(Error error, String errorMessage) {
		// Failures to start either Bluetooth mode are reported as a failed connection; every other
		// error is only logged.
		if (error == Error.FAIL_TO_START_BTV2) {
			connectDeviceListener.onConnectDeviceListener(false);
		} else if (error == Error.FAIL_TO_START_BTV4) {
			connectDeviceListener.onConnectDeviceListener(false);
		} else {
			Log.d("error", errorMessage);
		}
	}

	@Override
	public void onPrintDataCancelled() {
		
	}

	@Override
	public void onPrintDataEnd() {
		
	}

	@Override
	public void onRequestAdviceProcess(String arg0) {
		
	}

	@Override
	public void onRequestCheckServerConnectivity() {
		
	}

	@Override
	public void onRequestClearDisplay() {
		
	}

	@Override
	public void onRequestDisplayText(DisplayText displayText) {
		// An incorrect-PIN prompt is reported to the PIN listener as a failed entry with no PIN
		// block or KSN.
		if (displayText == DisplayText.INCORRECT_PIN) {
			startPinListener.onStartPinListener(false, null, null);
		}
		
	}

	@Override
	public void onRequestFinalConfirm() {
		// Final confirmation is always answered with true, without asking the user.
		wisePadController.sendFinalConfirmResult(true);
	}

	@Override
	public void onRequestInsertCard() {
		
	}

	@Override
	public void onRequestOnlineProcess(String tlv) {
		// Decodes the TLV string into a tag map; the masked card number and the encrypted online
		// message are handed to the ICC data listener.
		Hashtable<String, String> decodeData = WisePadController
				.decodeTlv(tlv);
		
		String track2Data = decodeData.get("");
		String accNumber = decodeData.get("maskedPAN");

		// the value, when present, is sent with a leading "0"
		String s = "";
		if (decodeData.get("") != null) {
			s = "0" + decodeData.get("");
		}
		
		String iccData = decodeData.get("encOnlineMessage");

		getICCDataListener.onGetICCDataListener(accNumber, "", track2Data, "", iccData, s);
		// A null online result is sent right after the listener call returns, letting the device
		// continue the transaction.
		wisePadController.sendOnlineProcessResult(null);
	}

	@Override
	public void onRequestPinEntry(PinEntrySource pinEntrySource) {
		// PIN entry requested by the device is forwarded only in the chip flow; swipe cards get
		// PIN entry through startPin instead.
		if (isICC) {
			checkCardListener.onCheckCardListener(false, false, null, null, null, null, true, null, null, true);
		}
		
	}

	@Override
	public void onRequestPrintData(int index, boolean isReprint) {
		// The device chooses the index; it selects from the list stored by startPrint, whose size
		// was sent as the receipt count.
		wisePadController.sendPrintData(receipts.get(index));
	}

	@Override
	public void onRequestReferProcess(String arg0) {
		
	}

	@Override
	public void onRequestSelectApplication(ArrayList<String> arg0) {
		
	}

	@Override
	public void onRequestSetAmount() {
		// Sends the amount stored by checkCard with "0" as the second amount, marked as a goods
		// transaction in yuan.
		wisePadController
				.setAmount(
						amount,
						"0",
						"156",
						WisePadController.TransactionType.GOODS,
						new CurrencyCharacter[] { CurrencyCharacter.YUAN });
	}

	@Override
	public void onRequestTerminalTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("", Locale.CHINA);

		String terminalTime = sdf.format(Calendar.getInstance().getTime());
		wisePadController.sendTerminalTime(terminalTime);
	}

	@Override
	public void onRequestVerifyID(String arg0) {
		
	}

	@Override
	public void onReturnAmount(Hashtable<String, String> arg0) {
		
	}

	@Override
	public void onReturnAmountConfirmResult(boolean arg0) {
		// A rejected amount confirmation reaches the check-card listener with the first flag true,
		// the same shape as a cancelled or empty check.
		if (!arg0) {
			checkCardListener.onCheckCardListener(true, false, null, null, null, null, false, null, null, false);
		}
	}

	@Override
	public void onReturnApduResult(boolean arg0, String arg1, int arg2) {
		
	}

	@Override
	public void onReturnApduResultWithPkcs7Padding(boolean arg0, String arg1) {
		
	}

	@Override
	public void onReturnBatchData(String arg0) {
		Log.d("BBPos", arg0);
	}

	@Override
	public void onReturnCancelCheckCardResult(boolean arg0) {
		// Reports the same outcome whatever the cancel result flag says.
		checkCardListener.onCheckCardListener(true, false, null, null, null, null, false, "", "", false);
	}

	@Override
	public void onReturnCheckCardResult(CheckCardResult result,
			Hashtable<String, String> decodeData) {
		// A swipe saves the random number for later PIN entry and passes the three encrypted
		// tracks as hex text; a chip card restarts the check in EMV mode; no card reports a failed
		// check.
		if (result == CheckCardResult.MCR) {

			randomNumber = decodeData.get("randomNumber");
			
			String track1 = toAciiString(decodeData.get("encTrack1"));
			String track2 = toAciiString(decodeData.get("encTrack2"));			
			String track3 = toAciiString(decodeData.get("encTrack3"));
			checkCardListener.onCheckCardListener(false, true, decodeData.get(""), track1, track2, track3, false, "", "", false);
		} else if (result == CheckCardResult.ICC) {
			isICC = true;
			checkCard(isICC);
		} else if (result == CheckCardResult.NONE) {
			checkCardListener.onCheckCardListener(true, false, null, null, null, null, false, "", "", false);
		}
		
	}

	@Override
	public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
		SN = deviceInfoData.get("trackKsn");
		connectDeviceListener.onConnectDeviceListener(true);
	}

	@Override
	public void onReturnDisableInputAmountResult(boolean arg0) {
		
	}

	@Override
	public void onReturnEmvCardBalance(boolean arg0, String arg1) {

	}

	@Override
	public void onReturnEmvCardDataResult(boolean arg0, String arg1) {
		
	}

	@Override
	public void onReturnEmvCardNumber(String arg0) {
		
	}

	@Override
	public void onReturnEmvLoadLog(String[] arg0) {
		
	}

	@Override
	public void onReturnEmvTransactionLog(String[] arg0) {
		
	}

	@Override
	public void onReturnEnableInputAmountResult(boolean arg0) {
		
	}

	@Override
	public void onReturnEncryptDataResult(boolean arg0,
			Hashtable<String, String> arg1) {
		
	}

	@Override
	public void onReturnEncryptPinResult(Hashtable<String, String> arg0) {
		
	}

	@Override
	public void onReturnInjectSessionKeyResult(boolean success,
			Hashtable<String, String> data) {
		
	}

	@Override
	public void onReturnMagStripeCardNumber(CheckCardResult arg0, String arg1) {
		
	}

	@Override
	public void onReturnPhoneNumber(PhoneEntryResult arg0, String arg1) {
		
	}

	@Override
	public void onReturnPinEntryResult(PinEntryResult result,
			Hashtable<String, String> data) {
		Log.d("BBPos", "onReturnPinEntryResult");
		// Only an entered PIN is forwarded; any other result produces no callback.
		if (result == PinEntryResult.ENTERED) {
			String pinBlock = data.get("");
			String ksn = data.get("");
			startPinListener.onStartPinListener(true, pinBlock, ksn);
		}
	}

	@Override
	public void onReturnPowerOffIccResult(boolean arg0) {
		
	}

	@Override
	public void onReturnPowerOnIccResult(boolean arg0, String arg1,
			String arg2, int arg3) {
		
	}

	@Override
	public void onReturnPrintResult(PrintResult printResult) {
		
	}

	@Override
	public void onReturnReadTerminalSettingResult(TerminalSettingStatus arg0,
			String arg1) {
		
	}

	@Override
	public void onReturnReversalData(String arg0) {
		
	}

	@Override
	public void onReturnScanResults(List<BluetoothDevice> devices) {
		
	}

	@Override
	public void onReturnStartEmvResult(StartEmvResult arg0, String arg1) {
		
	}

	@Override
	public void onReturnTransactionLog(String arg0) {
		
	}

	@Override
	public void onReturnTransactionResult(TransactionResult arg0) {
		Log.d("BBPos", arg0.toString());
	}

	@Override
	public void onReturnTransactionResult(TransactionResult transactionResult,
			Hashtable<String, String> arg1) {
		// A declined transaction disconnects the device through cancelOperation.
		if (transactionResult == TransactionResult.DECLINED) {
			cancelOperation();
		}
	}

	@Override
	public void onReturnUpdateTerminalSettingResult(TerminalSettingStatus arg0) {
		
	}

	@Override
	public void onReturnViposBatchExchangeApduResult(
			Hashtable<Integer, String> arg0) {
		
	}

	@Override
	public void onReturnViposExchangeApduResult(String arg0) {
		
	}

	@Override
	public void onScanStopped() {
		
	}

	@Override
	public void onScanTimeout() {
		
	}

	@Override
	public void onWaitingForCard(CheckCardMode arg0) {
		
	}

	@Override
	public void onWaitingReprintOrPrintNext() {
		
	}

	/**
	 * Drops any current connection, then scans the bonded devices; when several names match, the
	 * last one in iteration order is used. No match reports failure at once.
	 */
	@Override
	public void connectDevice(ConnectDeviceListener listener, Context context) {
		if (isDeviceConnected()) {
			wisePadController.disconnect();
		}
		
		connectDeviceListener = listener;
		Object[] abc = BluetoothAdapter.getDefaultAdapter().getBondedDevices()
				.toArray();
		BluetoothDevice dr = null;
		for (int i = 0; i < abc.length; i++) {
			if (((BluetoothDevice) abc[i]).getName().startsWith("")) {
				dr = (BluetoothDevice) abc[i];
			}
		}

		if (dr != null) {
			wisePadController.connect(dr);
		} else {
			connectDeviceListener.onConnectDeviceListener(false);
		}
	}

	@Override
	public void disconnectDevice(Context context) {
		wisePadController.disconnect();
	}

	@Override
	public boolean isDeviceConnected() {
		return wisePadController.isDevicePresent();
	}

	/**
	 * Cancelling is done by disconnecting, which ends whatever the device was doing.
	 */
	@Override
	public void cancelOperation() {
		if (isDeviceConnected()) {
			wisePadController.disconnect();
		}
	}

	@Override
	public void checkCard(BigDecimal amount, CheckCardListener listener) {
		// The listener is stored before the connection check so a disconnected device can report
		// failure through it.
		checkCardListener = listener;
		isICC = false;

		if (!isDeviceConnected()) {
			checkCardListener.onCheckCardListener(false, false, null, null, null, null, false, "", "", false);
		} else {
			// String.valueOf on a BigDecimal keeps its scale, e.g. 12.50 becomes "12.50".
			this.amount = String.valueOf(amount);
			checkCard(isICC);
		}
	}

	@Override
	public void startPin(String cardNo, BigDecimal amount,
			StartPinListener startPinListener,
			GetICCDataListener getICCDataListener) {
		this.startPinListener = startPinListener;
		this.getICCDataListener = getICCDataListener;
		
		if (!isDeviceConnected()) {
			this.startPinListener.onStartPinListener(false, null, null);
		} else {
			// Only swipe cards start PIN entry here, with a 20-second timeout; in the chip flow
			// the device asks for the PIN itself.
			if (!isICC) {
				Hashtable<String, Object> data = new Hashtable<String, Object>();
				data.put("pinEntryTimeout", "20");
				data.put("randomNumber", randomNumber);
				wisePadController.startPinEntry(data);
			}
		}
	}

	@Override
	public void updateWorkingKey(String macKey, String macCheckValue,
			String pinKey, String pinCheckValue, String trackKey,
			String trackCheckValue, UpdateWorkingKeyListener listener) {
		// Keys are kept in the application object and success is reported at once; they reach the
		// device only on the next card check.
		EBossssssApp app = EBossssssApp.getInstance();
		app.setPinKey(pinKey);
		app.setPinCheckValue(pinCheckValue);
		app.setMacKey(macKey);
		app.setMacCheckValue(macCheckValue);
		app.setTrackKey(trackKey);
		app.setTrackCheckValue(trackCheckValue);
		listener.onUpdateWorkingKeyListener(true);
	}

	@Override
	public String getSn() {
		return SN;
	}

	@Override
	public String encryptStringByMAC(String inputString) {
		return null;
	}

	/**
	 * Each key is sent with its check value appended, e.g. key "AB12" and check "CD" give
	 * "AB12CD"; the flag chooses an EMV start over a plain card check.
	 */
	private void checkCard(boolean isICC) {
		EBossssssApp app = EBossssssApp.getInstance();
		String macKey = app.getMacKey();
		String macCheckValue = app.getMacCheckValue();
		String pinKey = app.getPinKey();
		String pinCheckValue = app.getPinCheckValue();
		String trackKey = app.getTrackKey();
		String trackCheckValue = app.getTrackCheckValue();
		
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("checkCardMode", WisePadController.CheckCardMode.SWIPE_OR_INSERT);
		data.put("encPinKey", pinKey + pinCheckValue);
		data.put("encDataKey", trackKey + trackCheckValue);
		data.put("encMacKey", macKey + macCheckValue);
		if (isICC) {
			wisePadController.startEmv(data);
		} else {
			wisePadController.checkCard(data);
		}
	}

	/**
	 * The list is kept so onRequestPrintData can hand out receipts by index; its size is the
	 * receipt count.
	 */
	public void startPrint(ArrayList<byte[]> receipts) {
		this.receipts = receipts;
		wisePadController.startPrinting(receipts.size(), 60);
	}
	
	/**
	 * Hex-encodes each character with no padding or separator, e.g. "A1" gives "4131"; a character
	 * below 0x10 gives one digit, so "\n" gives "a". Null or empty input returns "".
	 */
	public static String toAciiString(String s) {
        String str = "";
        int ch;  
        if (!TextUtils.isEmpty(s)) {
            for (int i = 0; i < s.length(); i++) {   
            	ch = (int) s.charAt(i);  
            	String s4 = Integer.toHexString(ch);  
            	str = str + s4;  
            }  
            return str; 
        } else {
            return ""; 
        }
          
    } 
	
	/**
	 * Reads pairs of hex digits as bytes and decodes them as UTF-8, e.g. "4142" gives "AB". An odd
	 * trailing digit is dropped, a bad pair leaves a zero byte, and input shorter than two
	 * characters throws from substring.
	 */
	public static String toStringHex(String s) {
        if ("".equals(s.substring(0, 2))) {
            s = s.substring(2);
        }
        byte[] baKeyword = new byte[s.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            s = new String(baKeyword, "utf-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return s;
    }
}
