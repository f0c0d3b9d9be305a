/*
 * Fixes the encoding at UTF-8 before hashing, so the digest of non-ASCII text does not depend on
 * the platform's default charset.
 */
package gallavo.mpos.util;

import java.nio.charset.Charset;

/**
 * MD5 摘要（小写十六进制），由 UiCommon.toMd5 计算
 */
public class MD5Utils {

    public static String getMD5Digest(String content) {
        return UiCommon.INSTANCE.toMd5(content.getBytes(Charset.forName("UTF-8")));
    }
}
