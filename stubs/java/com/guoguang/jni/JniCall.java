// Stand-in for the Guoguang ID-card photo decoder (native library): no decoder is available here, so decoding reports failure.
package com.guoguang.jni;

public class JniCall {
    /** Decodes the card's photo data into out; returns 1 on success, here always 0 (not decoded). */
    public static int a(byte[] in, byte[] out, int mode) {
        return 0;
    }
}
