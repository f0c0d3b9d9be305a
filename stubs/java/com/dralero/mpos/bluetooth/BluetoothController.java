// Stand-in for the dralero CT-MPOS SDK's Bluetooth link: no MPOS device is reachable here, so it stays unconnected.
package com.dralero.mpos.bluetooth;

import android.content.Context;

public class BluetoothController {
    /** Connection state: nothing connected. */
    private static final int STATE_NONE = 0;
    private static BluetoothController instance;

    public static synchronized BluetoothController getInstance() {
        if (instance == null) {
            instance = new BluetoothController();
        }
        return instance;
    }

    public void discovery(Context context, int timeout, BluetoothSearchListener listener) {
    }

    public void stopDiscovery() {
    }

    public void connect(String address, BluetoothStateListener listener) {
    }

    public void stop() {
    }

    public void closeBluetooth() {
    }

    public int getState() {
        return STATE_NONE;
    }

    public interface BluetoothSearchListener {
    }

    public interface BluetoothStateListener {
    }
}
