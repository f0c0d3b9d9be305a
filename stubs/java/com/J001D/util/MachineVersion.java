// Stand-in for the J001D device utility that reports the machine's firmware version: gives this device's build display id.
package com.J001D.util;

import android.os.Build;

public class MachineVersion {
    public static String getMachineVersion() {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }
}
