/*
 * Encrypts and decrypts UTF-8 strings with AES, using the key from getKey and carrying the
 * ciphertext as hex text. encrypt writes two hex digits per byte and decrypt reads them back in
 * pairs, so decrypt accepts the output of encrypt.
 */
package gallavo.mpos.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding，密文为大写十六进制。
 */
public class AESUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
        StringBuilder sb = new StringBuilder();
        for (byte b : cipher.doFinal(content.getBytes("UTF-8"))) {
            // Masking with 0xff keeps each byte in the range 00 to FF, so byte -1 becomes "FF".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static String decrypt(String content, String key) throws Exception {
        // Each pair of characters, such as "3A", is parsed in base 16 and cast to a byte, so "FF"
        // becomes -1. With an odd-length input the last character is never read.
        byte[] bytes = new byte[content.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(content.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(key));
        return new String(cipher.doFinal(bytes), "UTF-8");
    }

    // AES-128 的密钥为 16 字节，密钥串的 UTF-8 字节多截少补 0
    private static SecretKeySpec getKey(String key) throws Exception {
        return new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES");
    }
}
