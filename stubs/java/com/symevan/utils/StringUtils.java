// Stand-in for the Symevan reader SDK's string helper.
package com.symevan.utils;

public class StringUtils {
    public static String convertBytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
