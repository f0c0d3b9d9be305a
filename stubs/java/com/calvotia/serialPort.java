// Stand-in for the calvotia serial port library (printer/cash drawer on a serial line): logs what is written and writes it to the port when the port opens.
package com.calvotia;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class serialPort {
    private static final String TAG = "serialPort";
    /** Write type: the data is a hex string of command bytes. */
    public static final int CMD = 0;
    /** Write type: the data is text, sent in GBK. */
    public static final int STRING = 1;

    private OutputStream out;

    /** Opens the device; with no such device the port stays closed and the failure is logged. */
    public void Open(String path, int baudRate) {
        try {
            out = new FileOutputStream(path);
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + path + ": " + e.getMessage());
        }
    }

    public void Write(String data, int type) {
        byte[] bytes;
        if (type == CMD) {
            bytes = new byte[data.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16);
            }
        } else {
            bytes = data.getBytes(Charset.forName("GBK"));
        }
        Log.i(TAG, (type == CMD ? "cmd " : "") + data);
        if (out != null) {
            try {
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                Log.e(TAG, "write failed: " + e.getMessage());
            }
        }
    }
}
