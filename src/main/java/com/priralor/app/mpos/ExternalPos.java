/*
 * Describes an external card reader or PIN pad that the app drives through one set of calls. Card
 * reads, PIN entry, key loading and connection results come back through the nested one-method
 * listeners instead of return values; only the connection flag, serial number and MAC string are
 * returned directly. startPin takes a second listener so chip card data can be delivered alongside
 * the PIN result.
 */
package com.priralor.app.mpos;

import android.content.Context;

import java.math.BigDecimal;

/**
 * 外接刷卡器/密码键盘 (BBPos, NewLandME30, SecretKeyboard)
 */
public interface ExternalPos {

    /**
     * The outcome is reported to the listener, not returned.
     */
    void connectDevice(ConnectDeviceListener listener, Context context);

    void disconnectDevice(Context context);

    boolean isDeviceConnected();

    String getSn();

    void checkCard(BigDecimal amount, CheckCardListener listener);

    void startPin(String cardNo, BigDecimal amount, StartPinListener startPinListener,
                  GetICCDataListener getICCDataListener);

    /**
     * Each key is passed together with its own check value string.
     */
    void updateWorkingKey(String macKey, String macCheckValue, String pinKey, String pinCheckValue,
                          String trackKey, String trackCheckValue, UpdateWorkingKeyListener listener);

    String encryptStringByMAC(String inputString);

    void cancelOperation();

    interface ConnectDeviceListener {
        void onConnectDeviceListener(boolean isConnected);
    }

    interface UpdateWorkingKeyListener {
        void onUpdateWorkingKeyListener(boolean isSuccess);
    }

    interface CheckCardListener {
        void onCheckCardListener(boolean isCancel, boolean isMagCard, String cardNo, String track1,
                                 String track2, String track3, boolean isICCard, String expiryDate,
                                 String serviceCode, boolean needPin);
    }

    interface StartPinListener {
        void onStartPinListener(boolean isSuccess, String pinBlock, String ksn);
    }

    interface GetICCDataListener {
        void onGetICCDataListener(String cardNo, String track1, String track2, String track3,
                                  String iccData, String cardSeqNo);
    }
}
