// Stand-in for the dralero CT-MPOS SDK's reply buffer: stays empty, no device answers here.
package com.dralero.command;

public class CorresponseUtil {
    public static byte[] cBuffer = new byte[0];
}
