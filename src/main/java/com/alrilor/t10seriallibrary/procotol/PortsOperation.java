/*
 * Thin facade that forwards USB permission, port opening and port closing to the SerialManager
 * singleton.
 */
package com.alrilor.t10seriallibrary.procotol;

import android.content.Context;

import com.alrilor.t10seriallibrary.SerialManager;

import java.io.IOException;
import java.security.InvalidParameterException;

public class PortsOperation {
    public void setUsbPermission(Context context) {
        SerialManager.getInstance().setUsbPermission(context);
    }

    /**
     * 打开端口
     */
    public void openPort(String usb_device, int baudrate) throws InvalidParameterException, SecurityException, IOException {
        // The device path and baud rate are passed through unchanged, and opening errors surface
        // as the declared exceptions.
        SerialManager.getInstance().openPort(usb_device, baudrate);
    }

    /**
     * 关闭端口
     */
    public void closePort(Context context) throws IOException {
        // Closes the port before releasing the SerialManager singleton.
        SerialManager.getInstance().closePort();
        SerialManager.release();
    }

}
