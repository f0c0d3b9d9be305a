// Stand-in for the T10 library's hex dump helper.
package com.alrilor.t10seriallibrary.utils;

public class HexDump {
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
