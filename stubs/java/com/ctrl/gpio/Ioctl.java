// Stand-in for the GPIO ioctl native library (buzzer, cash box, laser, reader switches): no such GPIO device is here.
package com.ctrl.gpio;

public class Ioctl {
    /** Result code: no device. */
    private static final int NO_DEVICE = 1;

    public static int activate(int pin, int value) {
        return NO_DEVICE;
    }

    public static void convertScanner() {
    }

    public static void convertIdReader() {
    }

    public static void convertRfid() {
    }
}
