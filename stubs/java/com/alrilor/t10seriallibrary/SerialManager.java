// Stand-in for the T10 serial card-reader library's port manager: no T10 reader is attached here, so the port never opens and commands fail with IOException.
package com.alrilor.t10seriallibrary;

import android.content.Context;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;

public class SerialManager {
    private static SerialManager instance;

    public static synchronized SerialManager getInstance() {
        if (instance == null) {
            instance = new SerialManager();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public void setUsbPermission(Context context) {
    }

    public void openPort(String device, int baudrate) throws IOException {
        throw new IOException("T10读卡器未连接: " + device);
    }

    public void closePort() throws IOException {
    }

    public String sendCommand(String cmd, String data, int timeout) throws IOException {
        throw new IOException("串口未打开");
    }

    public String sendCommand(String cmd) throws IOException {
        return sendCommand(cmd, "", 5);
    }

    public String sendCommandWithoutData(String cmd, int timeout) throws IOException {
        return sendCommand(cmd, "", timeout);
    }

    public String sendCommandWithPara(String cmd, String para, int timeout) throws IOException {
        return sendCommand(cmd, para, timeout);
    }

    /** value as upper-case hex, zero-padded to len characters. */
    public static String intToHex(int value, int len) {
        return longToHex(value & 0xFFFFFFFFL, len);
    }

    public static String longToHex(long value, int len) {
        String hex = Long.toHexString(value).toUpperCase();
        while (hex.length() < len) {
            hex = "0" + hex;
        }
        return hex;
    }

    public static int parseNumber(String hex) {
        return Integer.parseInt(hex, 16);
    }

    public static int binaryToInt(String bits) {
        return Integer.parseInt(bits, 2);
    }

    /** Text from hex: 4 hex digits a character are UCS-2 little-endian (ID card fields), 2 are one byte. */
    public static String hexToString(String hex, int digitsPerChar) {
        byte[] bytes = new BigInteger("10" + hex, 16).toByteArray();
        return new String(bytes, 1, bytes.length - 1, Charset.forName(digitsPerChar == 4 ? "UTF-16LE" : "ISO-8859-1"));
    }

    /** Wallet balance of a value block: its first byteLen bytes, little-endian. */
    public static long decodeBlockData(String block, int byteLen) {
        long value = 0;
        for (int i = byteLen - 1; i >= 0; i--) {
            value = (value << 8) | Integer.parseInt(block.substring(i * 2, i * 2 + 2), 16);
        }
        return value;
    }

    /** Value block of hexLen hex digits for a balance: value, inverted value, value, then address bytes. */
    public static String encodeBlockData(String balance, int hexLen) {
        long v = Long.parseLong(balance);
        String value = "", inverted = "";
        for (int i = 0; i < 4; i++) {
            value += longToHex((v >> (8 * i)) & 0xFF, 2);
            inverted += longToHex(~(v >> (8 * i)) & 0xFF, 2);
        }
        String block = value + inverted + value + "00FF00FF";
        return block.substring(0, Math.min(hexLen, block.length()));
    }
}
