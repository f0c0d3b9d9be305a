// Stand-in for the Symevan reader SDK's USB data handler: logs each frame payload it is handed.
package com.symevan.usb;

import android.util.Log;

public class UsbHandler {
    public boolean isShowLog() {
        return false;
    }

    public void onParseData(String data) {
        Log.d("UsbHandler", data);
    }
}
