// Stand-in for the Symevan reader SDK's string helper.
package com.symevan.utils;

import com.dralero.mpos.util.StringUtil;

public class StringUtils {
    public static String convertBytesToHex(byte[] data) {
        return StringUtil.byte2HexStr(data);
    }
}
