// Stand-in for the BBPOS WisePad card-reader SDK: no reader is attached here, so it reports none and reads no card.
package com.bbpos.wisepad;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dralero.mpos.util.StringUtil;
import com.dralero.mpos.util.TlvUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class WisePadController {
    private static WisePadController instance;
    private WisePadControllerListener listener;

    public static synchronized WisePadController getInstance(Context context, WisePadControllerListener listener) {
        if (instance == null) {
            instance = new WisePadController();
        }
        instance.listener = listener;
        return instance;
    }

    public boolean isDevicePresent() {
        return false;
    }

    /** No reader answers: the Bluetooth start fails. */
    public void connect(BluetoothDevice device) {
        listener.onError(Error.FAIL_TO_START_BTV2, "读卡器未连接");
    }

    public void disconnect() {
    }

    public void getDeviceInfo() {
    }

    /**
     * Empty in this stub, so the listener never gets onWaitingForCard or onReturnCheckCardResult.
     * The SDK's checkCard waits for a swiped or inserted card and reports through those callbacks.
     */
    public void checkCard(Hashtable<String, Object> data) {
    }

    public void startEmv(Hashtable<String, Object> data) {
    }

    public void startPinEntry(Hashtable<String, Object> data) {
    }

    public void setAmount(String amount, String cashbackAmount, String currencyCode, TransactionType type,
                          CurrencyCharacter[] currencyCharacters) {
    }

    public void sendFinalConfirmResult(boolean confirmed) {
    }

    public void sendOnlineProcessResult(String tlv) {
    }

    public void sendTerminalTime(String time) {
    }

    /**
     * Empty in this stub, so onRequestPrintData is never called. The SDK's startPrinting asks the
     * listener for each piece of print data through that callback.
     */
    public void startPrinting(int numOfData, int timeout) {
    }

    public void sendPrintData(byte[] data) {
    }

    /** BER-TLV hex string to a table of tag (upper-case hex) to value (hex). */
    public static Hashtable<String, String> decodeTlv(String tlv) {
        return new Hashtable<String, String>(TlvUtil.tlvToMap(StringUtil.hexStr2Bytes(tlv)));
    }

    /** Text as the reader's printer takes it: UTF-16 code units. */
    public static byte[] getUnicodeCommand(String text) {
        return text.getBytes(StandardCharsets.UTF_16BE);
    }

    public enum BatteryStatus {}

    public enum CheckCardMode { SWIPE_OR_INSERT }

    public enum CheckCardResult { NONE, MCR, ICC }

    public enum CurrencyCharacter { YUAN }

    public enum DisplayText { INCORRECT_PIN }

    public enum Error { FAIL_TO_START_BTV2, FAIL_TO_START_BTV4 }

    public enum PhoneEntryResult {}

    public enum PinEntryResult { ENTERED }

    public enum PinEntrySource {}

    public enum PrintResult {}

    public enum StartEmvResult {}

    public enum TerminalSettingStatus {}

    public enum TransactionResult { DECLINED }

    public enum TransactionType { GOODS }

    public interface WisePadControllerListener {
        void onAudioDeviceNotFound();
        void onBatteryLow(BatteryStatus status);
        void onConnected(BluetoothDevice device);
        void onDevicePlugged();
        void onDeviceUnplugged();
        void onDisconnected();
        void onError(Error error, String message);
        void onPrintDataCancelled();
        void onPrintDataEnd();
        void onRequestAdviceProcess(String tlv);
        void onRequestCheckServerConnectivity();
        void onRequestClearDisplay();
        void onRequestDisplayText(DisplayText displayText);
        void onRequestFinalConfirm();
        void onRequestInsertCard();
        void onRequestOnlineProcess(String tlv);
        void onRequestPinEntry(PinEntrySource source);
        void onRequestPrintData(int index, boolean isReprint);
        void onRequestReferProcess(String pan);
        void onRequestSelectApplication(ArrayList<String> apps);
        void onRequestSetAmount();
        void onRequestTerminalTime();
        void onRequestVerifyID(String tlv);
        void onReturnAmount(Hashtable<String, String> data);
        void onReturnAmountConfirmResult(boolean isSuccess);
        void onReturnApduResult(boolean isSuccess, String apdu, int apduLength);
        void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu);
        void onReturnBatchData(String tlv);
        void onReturnCancelCheckCardResult(boolean isSuccess);
        void onReturnCheckCardResult(CheckCardResult result, Hashtable<String, String> decodeData);
        void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData);
        void onReturnDisableInputAmountResult(boolean isSuccess);
        void onReturnEmvCardBalance(boolean isSuccess, String amount);
        void onReturnEmvCardDataResult(boolean isSuccess, String tlv);
        void onReturnEmvCardNumber(String cardNumber);
        void onReturnEmvLoadLog(String[] dataList);
        void onReturnEmvTransactionLog(String[] dataList);
        void onReturnEnableInputAmountResult(boolean isSuccess);
        void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnEncryptPinResult(Hashtable<String, String> data);
        void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnMagStripeCardNumber(CheckCardResult result, String cardNumber);
        void onReturnPhoneNumber(PhoneEntryResult result, String phoneNumber);
        void onReturnPinEntryResult(PinEntryResult result, Hashtable<String, String> data);
        void onReturnPowerOffIccResult(boolean isSuccess);
        void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength);
        void onReturnPrintResult(PrintResult result);
        void onReturnReadTerminalSettingResult(TerminalSettingStatus status, String value);
        void onReturnReversalData(String tlv);
        void onReturnScanResults(List<BluetoothDevice> devices);
        void onReturnStartEmvResult(StartEmvResult result, String ksn);
        void onReturnTransactionLog(String tlv);
        void onReturnTransactionResult(TransactionResult result);
        void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> data);
        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status);
        void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> data);
        void onReturnViposExchangeApduResult(String apdu);
        void onScanStopped();
        void onScanTimeout();
        void onWaitingForCard(CheckCardMode checkCardMode);
        void onWaitingReprintOrPrintNext();
    }
}
