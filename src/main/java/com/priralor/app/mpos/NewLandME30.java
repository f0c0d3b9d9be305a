/*
 * Implements the reader interface without talking to any device. Each method that takes a listener
 * answers it with a failure result at once, on the calling thread and before returning. A card
 * check reports not cancelled, no card type, null card and track data, and an empty expiry date
 * and service code. PIN entry reports failure with a null block and serial, the chip data listener
 * is never called, and the context arguments are ignored.
 */
package com.priralor.app.mpos;

import android.content.Context;

import java.math.BigDecimal;

/**
 * 新大陆 ME30 刷卡器。没有连上设备时如实回报：连接失败、未连接、无序列号、刷卡和输密失败。
 */
public class NewLandME30 implements ExternalPos {

    public NewLandME30(Context context) {
    }

    @Override
    public void connectDevice(ConnectDeviceListener listener, Context context) {
        listener.onConnectDeviceListener(false);
    }

    @Override
    public void disconnectDevice(Context context) {
    }

    @Override
    public boolean isDeviceConnected() {
        return false;
    }

    @Override
    public String getSn() {
        return null;
    }

    @Override
    public void checkCard(BigDecimal amount, CheckCardListener listener) {
        listener.onCheckCardListener(false, false, null, null, null, null, false, "", "", false);
    }

    @Override
    public void startPin(String cardNo, BigDecimal amount, StartPinListener startPinListener,
                         GetICCDataListener getICCDataListener) {
        startPinListener.onStartPinListener(false, null, null);
    }

    @Override
    public void updateWorkingKey(String macKey, String macCheckValue, String pinKey, String pinCheckValue,
                                 String trackKey, String trackCheckValue, UpdateWorkingKeyListener listener) {
        listener.onUpdateWorkingKeyListener(false);
    }

    @Override
    public String encryptStringByMAC(String inputString) {
        return null;
    }

    @Override
    public void cancelOperation() {
    }
}
