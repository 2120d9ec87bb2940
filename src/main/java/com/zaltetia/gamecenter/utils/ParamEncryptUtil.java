/*
 * Encrypts a string with AES/ECB/PKCS5Padding, using the MD5 digest of the key string as the key,
 * and returns the ciphertext as Base64 with no line breaks.
 */
package com.zaltetia.gamecenter.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密(充值签名)
 */
public class ParamEncryptUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * AES/ECB/PKCS5Padding 加密 data, 密钥是 key 的 MD5 (16 字节), 结果为 Base64 (不换行)。
     * 出错时返回空串。
     */
    public static String encrypt(String data, String key) {
        try {
            // MD5 output is always 16 bytes, which makes this an AES-128 key whatever the length
            // of the key string.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] encrypted = cipher.doFinal(data.getBytes(UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null data or key, is printed and turns into an empty string
            // rather than an exception.
            return "";
        }
    }
}
