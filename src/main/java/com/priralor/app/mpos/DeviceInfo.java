/*
 * Asks the package manager whether the device declares the back-facing camera feature, without
 * opening any camera.
 */
package com.priralor.app.mpos;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备信息
 */
public class DeviceInfo {

    public static boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
