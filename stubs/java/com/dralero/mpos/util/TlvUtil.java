// Stand-in for the dralero MPOS SDK's BER-TLV helper: tag hex to value hex and back.
package com.dralero.mpos.util;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class TlvUtil {

    public static Map<String, String> tlvToMap(byte[] tlv) {
        Map<String, String> map = new HashMap<String, String>();
        int i = 0;
        while (i + 1 < tlv.length) {
            int tagStart = i;
            if ((tlv[i++] & 0x1F) == 0x1F) {
                while ((tlv[i++] & 0x80) != 0) {
                }
            }
            String tag = StringUtil.byte2HexStr(ByteUtil.cut(tlv, tagStart, i - tagStart));
            int len = tlv[i++] & 0xFF;
            if (len > 0x80) {
                int n = len - 0x80;
                len = 0;
                for (int k = 0; k < n; k++) {
                    len = (len << 8) | (tlv[i++] & 0xFF);
                }
            }
            len = Math.min(len, tlv.length - i);
            map.put(tag, StringUtil.byte2HexStr(ByteUtil.cut(tlv, i, len)));
            i += len;
        }
        return map;
    }

    /** Tags with a null value are left out. */
    public static byte[] mapToTlv(Map<String, String> map) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            byte[] value = StringUtil.hexStr2Bytes(e.getValue());
            out.write(StringUtil.hexStr2Bytes(e.getKey()), 0, e.getKey().length() / 2);
            if (value.length > 0xFF) {
                out.write(0x82);
                out.write(value.length >> 8);
            } else if (value.length > 0x7F) {
                out.write(0x81);
            }
            out.write(value.length & 0xFF);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }
}
