// Stand-in for the dralero MPOS SDK's hex helper.
package com.dralero.mpos.util;

public class HexUtil {
    /** Upper-case hex of the bytes; null for null. */
    public static String toString(byte[] data) {
        return data == null ? null : StringUtil.byte2HexStr(data);
    }
}
