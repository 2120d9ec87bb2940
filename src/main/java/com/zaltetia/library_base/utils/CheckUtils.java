/*
 * Validates and masks user input strings with fixed regular expressions; null input is rejected or
 * mapped to "" without throwing.
 */
package com.zaltetia.library_base.utils;

import java.util.regex.Pattern;

/**
 * 输入校验与格式化
 */
public class CheckUtils {

    /**
     * 大陆手机号：1开头，第二位3-9，共11位
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * QQ号：非0开头，5-11位数字
     */
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");

    /**
     * 密码：6-16位字母或数字
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    /**
     * Java's \d matches only ASCII 0-9 here, and + needs at least one, so "" is not numeric.
     */
    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

    /**
     * Covers the common CJK ideograph range; find() makes a single such character enough.
     */
    private static final Pattern CHINESE_CHAR = Pattern.compile("[\\u4e00-\\u9fa5]");

    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isQqNumber(String qq) {
        // e.g. "10000" matches, while "01234" and a 12-digit number do not.
        return qq != null && QQ.matcher(qq).matches();
    }

    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * 是否只由数字组成（至少一位）
     */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * 是否包含汉字
     */
    public static boolean containsChinese(String str) {
        return str != null && CHINESE_CHAR.matcher(str).find();
    }

    /**
     * 隐藏手机号中间四位，例如 13800000000 显示为 138****0000；不足11位时原样返回
     */
    public static String formatPhone(String phone) {
        // Only the length is checked, so any 11-character string is masked, e.g. "abcdefghijk"
        // gives "abc****hijk".
        if (phone == null || phone.length() != 11) {
            return phone == null ? "" : phone;
        }
        // Keeps the first 3 and last 4 characters.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
