// Stand-in for the DeDai password keypad / card reader SDK: no keypad is attached here.
package com.example.sp2;

import android.content.Context;

import com.priralor.app.mpos.ExternalPos;

import java.io.IOException;
import java.math.BigDecimal;

public class SecretKeyboard implements ExternalPos {

    public SecretKeyboard(Context context) throws IOException {
        throw new IOException("德迪密码键盘未连接");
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
