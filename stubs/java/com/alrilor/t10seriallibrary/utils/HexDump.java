// Stand-in for the T10 library's hex dump helper.
package com.alrilor.t10seriallibrary.utils;

import com.dralero.mpos.util.StringUtil;

public class HexDump {
    public static String toHexString(byte[] data) {
        return StringUtil.byte2HexStr(data);
    }
}
