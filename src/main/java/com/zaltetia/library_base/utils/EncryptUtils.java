/*
 * Hashes a UTF-8 string with MD5 and writes the digest as lowercase hex.
 */
package com.zaltetia.library_base.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要加密
 */
public class EncryptUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 字符串（UTF-8）的 MD5 摘要，32位小写十六进制；null 按空字符串处理
     */
    public static String encryptToString(String data) {
        // Encoding fixed to UTF-8 so the digest does not depend on the platform charset.
        byte[] input = (data == null ? "" : data).getBytes(Charset.forName("UTF-8"));
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(input);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5.
            throw new IllegalStateException(e);
        }
        // Each digest byte becomes two characters, so 16 bytes give 32.
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // The shift sign-extends negative bytes and the mask removes that, e.g. byte -1 (0xff)
            // gives 15 then 'f'.
            out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(out);
    }
}
