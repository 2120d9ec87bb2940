/*
 * Builds strings by drawing each character independently and uniformly from 52 letters, or from 62
 * with digits, using one shared SecureRandom.
 */
package com.zaltetia.library_base.utils;

import java.security.SecureRandom;

/**
 * 随机字符串
 */
public class RandomUtil {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String DIGITS = "0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @param withDigits 为 true 时由字母和数字组成，否则只有字母
     * @param length     长度
     */
    public static String randomString(boolean withDigits, int length) {
        String chars = withDigits ? LETTERS + DIGITS : LETTERS;
        // Length 0 returns an empty string; a negative length makes this constructor throw.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
