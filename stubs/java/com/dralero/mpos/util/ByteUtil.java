// Stand-in for the dralero MPOS SDK's byte helper.
package com.dralero.mpos.util;

import java.util.Arrays;

public class ByteUtil {
    /** len bytes of data from start. */
    public static byte[] cut(byte[] data, int start, int len) {
        return Arrays.copyOfRange(data, start, start + len);
    }
}
