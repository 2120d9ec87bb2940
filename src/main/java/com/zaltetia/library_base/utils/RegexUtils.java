/*
 * Null-safe whole-string checks against precompiled patterns; isValidTitle combines the URL
 * pattern with blank and prefix checks to decide whether a WebView title is shown.
 */
package com.zaltetia.library_base.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {

    /**
     * Covers the range 4e00 to 9fa5 only, and the + rejects an empty string.
     */
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");

    /**
     * 15位身份证：地区6位 + 出生日期yyMMdd + 顺序码3位
     */
    private static final Pattern ID_CARD_15 = Pattern.compile(
            "^[1-9]\\d{5}\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$");

    /**
     * 18位身份证：地区6位 + 出生日期yyyyMMdd + 顺序码3位 + 校验码（数字或X）
     */
    private static final Pattern ID_CARD_18 = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");

    /**
     * 网址形式的文字，例如 http://a.com/b 或 a.com/b
     */
    private static final Pattern URL = Pattern.compile(
            "^((https?|ftp|file)://)?[\\w-]+(\\.[\\w-]+)+(:\\d+)?(/\\S*)?$");

    /**
     * 是否全部为汉字
     */
    public static boolean isChinese(String input) {
        return input != null && CHINESE.matcher(input).matches();
    }

    public static boolean isIdCard15(String input) {
        return input != null && ID_CARD_15.matcher(input).matches();
    }

    public static boolean isIdCard18(String input) {
        // Years are limited to 1800 to 2099, and month 01-12 and day 01-31 are matched
        // independently of each other.
        return input != null && ID_CARD_18.matcher(input).matches();
    }

    /**
     * 网页标题是否可以显示：网页没有标题时 WebView 给出的是网址，网址不作为标题
     */
    public static boolean isValidTitle(String title) {
        // A title needs non-blank text that is not URL-like. For example, "a.com/b" is rejected,
        // while "Hello world" passes because spaces cannot appear in the host part.
        return title != null && !title.trim().isEmpty() && !URL.matcher(title.trim()).matches()
                && !title.startsWith("about:") && !title.startsWith("data:");
    }
}
