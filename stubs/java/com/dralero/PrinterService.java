// Stand-in for the dralero built-in printer service: logs what would be printed.
package com.dralero;

import android.util.Log;

public class PrinterService {
    private static final String TAG = "PrinterService";
    private static PrinterService service;

    public static synchronized PrinterService getService() {
        if (service == null) {
            service = new PrinterService();
        }
        return service;
    }

    public void setMargin(int left, int right) {
        Log.i(TAG, "margin " + left + "," + right);
    }

    public void printString(String text, int mode) {
        Log.i(TAG, text);
    }
}
