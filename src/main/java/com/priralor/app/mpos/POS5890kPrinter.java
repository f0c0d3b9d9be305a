/*
 * Finds a supported USB printer and sends it GBK-encoded text or a cash-drawer command through a
 * UsbController. connect must run first, since it sets the device the other methods use. When
 * permission is missing, connect only requests it and returns false, so it has to be called again
 * later.
 */
package com.priralor.app.mpos;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvotia.UsbController;

import gallavo.mpos.util.ToastUtils;

public class POS5890kPrinter
{
    /**
     * Shared by all instances; its only handled case, message 0, shows a short toast.
     */
    private static Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    ToastUtils.showShort(EBossssssApp.getInstance(), "获得权限成功！！！");
                    break;
                }
            }
        };
    
    UsbController usbCtrl = null;
    UsbDevice dev = null;
    Context   context;
    
    // Supported printers as {vendor id, product id} pairs
    private int[][]			u_infor;
    
    public POS5890kPrinter(Context context) {
        this.context = context;
        usbCtrl = new UsbController(context,mHandler);
        // connect tries these rows in order and keeps the first device found; its loop bound of 6
        // must match the row count.
        u_infor  = new int[][]{
                {0x1CBE,0x0003}, 
                {0x1CB0,0x0003},
                {0x0483,0x5740},
                {0x0493,0x8760},
                {0x0416,0x5011},
                {0x0416,0xAABB},
        };
    }
    
    public void printString(String strText) {
        // Sends only when revByte does not return 0x38 and permission is held; otherwise nothing
        // happens.
        if (usbCtrl.revByte(dev) != 0x38) {
            if (CheckUsbPermission())
            usbCtrl.sendMsg(strText,"GBK",dev);
        }
    }
    
    public void openCashBox(){
        Log.d("pos5890","openCashBox");
        usbCtrl.openCashBox(dev);
    }
    
    public boolean CheckUsbPermission() {
        if (dev!=null) {
            if (usbCtrl.isHasPermission(dev)) return true;
        }
        return false;
    }
    
    public boolean connect() {
        boolean result = true;
        usbCtrl.close();
        for (int i =0; i < 6; i++) {
            dev = usbCtrl.getDev(u_infor[i][0], u_infor[i][1]);
            if (dev != null) break;
        }
        if(dev != null){
            if(usbCtrl.isHasPermission(dev)){
            }else{
                Log.e("usb调试","请求USB设备权限.");
                result = false;
                usbCtrl.getPermission(dev);
            }
        } else {
            result = false;
        }
        return result;
    }
}
