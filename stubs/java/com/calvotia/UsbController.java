// Stand-in for the calvotia USB ESC/POS printer controller: no USB printer is attached here; what it is given is logged.
package com.calvotia;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.util.Log;

public class UsbController {
    private static final String TAG = "UsbController";

    public UsbController(Context context, Handler handler) {
    }

    /** The attached printer with these ids: none here. */
    public UsbDevice getDev(int vendorId, int productId) {
        return null;
    }

    public boolean isHasPermission(UsbDevice dev) {
        return false;
    }

    public void getPermission(UsbDevice dev) {
    }

    /** A status byte from the printer, or -1 when there is none. */
    public int revByte(UsbDevice dev) {
        return -1;
    }

    public void sendMsg(String text, String charset, UsbDevice dev) {
        Log.i(TAG, text);
    }

    public void openCashBox(UsbDevice dev) {
        Log.i(TAG, "open");
    }

    public void close() {
    }
}
