// Stand-in for the dralero MPOS SDK's string/byte conversion helper.
package com.dralero.mpos.util;

import java.nio.charset.Charset;

public class StringUtil {

    public static String byte2HexStr(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] hexStr2Bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    public static byte[] hexStringToByte(String hex) {
        return hexStr2Bytes(hex);
    }

    /** GBK text up to the first zero byte. */
    public static String byteTostrGBK(byte[] data) {
        int len = 0;
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return new String(data, 0, len, Charset.forName("GBK"));
    }

    /** Big-endian int of 4 bytes. */
    public static int byteArrayToInt(byte[] b) {
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    public static byte[] intToByteArray(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    public static byte[] intToByte2Array(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    /** ASCII bytes of s in a zero-filled array of len bytes. */
    public static byte[] strToAscBytes(String s, int len) {
        byte[] out = new byte[len];
        byte[] asc = s.getBytes(Charset.forName("US-ASCII"));
        System.arraycopy(asc, 0, out, 0, Math.min(len, asc.length));
        return out;
    }
}
