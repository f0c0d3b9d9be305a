// Stand-in for the dralero MPOS SDK's log helper: hands on to android.util.Log.
package com.dralero.mpos.util;

public class Log {
    private static final String TAG = "MPOS";

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void d(Class<?> tag, String msg) {
        android.util.Log.d(tag.getSimpleName(), msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }
}
