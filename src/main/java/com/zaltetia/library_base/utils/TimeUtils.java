/*
 * Converts between Date, strings and epoch milliseconds with SimpleDateFormat, and turns past
 * instants into short Chinese relative labels. Pattern-based methods build a fresh formatter on
 * each call through getFormat, so only the two public constant formats are shared. Missing or
 * unparseable input yields null, -1 or an empty string, and the string and millis helpers chain
 * through parse and format.
 */
package com.zaltetia.library_base.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化与解析。格式为 null 时使用 yyyy-MM-dd HH:mm:ss。
 */
public class TimeUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 服务端时间格式 yyyy-MM-dd HH:mm:ss。Shared and not thread-safe: use on the main thread.
     */
    public static final SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault());

    /**
     * 列表中显示的时间格式 yyyy-MM-dd HH:mm
     */
    public static final SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Each call gets its own instance, so callers never share its parse state; a null pattern
     * selects the default.
     */
    private static SimpleDateFormat getFormat(String pattern) {
        return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern, Locale.getDefault());
    }

    public static Date now() {
        return new Date();
    }

    /**
     * 按格式解析时间，为空或解析失败时返回 null
     */
    public static Date parse(String time, String pattern) {
        if (time == null || time.isEmpty()) {
            return null;
        }
        try {
            // Only ParseException is caught; a pattern string that SimpleDateFormat rejects throws
            // from getFormat instead.
            return getFormat(pattern).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 按格式输出时间，date 为 null 时返回空字符串
     */
    public static String format(Date date, String pattern) {
        return format(date, getFormat(pattern));
    }

    public static String format(Date date, DateFormat format) {
        if (date == null) {
            return "";
        }
        return format.format(date);
    }

    /**
     * 时间字符串转毫秒，解析失败返回 -1
     */
    public static long string2Millis(String time, String pattern) {
        Date date = parse(time, pattern);
        return date == null ? -1 : date.getTime();
    }

    /**
     * 毫秒转时间字符串，millis 小于 0 时返回空字符串
     */
    public static String millis2String(long millis, String pattern) {
        if (millis < 0) {
            return "";
        }
        return format(new Date(millis), pattern);
    }

    /**
     * 友好时间：刚刚、x分钟前、x小时前、昨天 HH:mm，更早显示 yyyy-MM-dd；millis 小于 0 时返回空字符串
     */
    public static String formatFriendlyTime(long millis) {
        if (millis < 0) {
            return "";
        }
        long span = System.currentTimeMillis() - millis;
        // The checks run in order, so the minute rules win even across midnight. At 00:20, a time
        // of 23:50 the night before gives "30分钟前", not the yesterday label.
        if (span >= 0 && span < MINUTE) {
            return "刚刚";
        }
        if (span >= 0 && span < HOUR) {
            return span / MINUTE + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        // Truncating the current time to local midnight gives the boundary between the hour rule
        // and the yesterday rule.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        // Example: at 15:30 now, a millis of 13:10 today gives a span of 2h20m, and integer
        // division prints "2小时前".
        if (span >= 0 && millis >= startOfToday) {
            return span / HOUR + "小时前";
        }
        if (millis >= startOfToday - DAY && millis < startOfToday) {
            return "昨天 " + millis2String(millis, "HH:mm");
        }
        // Earlier days show only the date. Times later than now also end here, since they fail
        // every span check.
        return millis2String(millis, "yyyy-MM-dd");
    }

    /**
     * 今天之后 days 天的日期（负数为之前），按格式输出
     */
    public static String getDateAfterDays(int days, String pattern) {
        Calendar calendar = Calendar.getInstance();
        // The time of day is kept from now, and add carries over month and year ends.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(calendar.getTime(), pattern);
    }

    public static String getYesterday(String pattern) {
        return getDateAfterDays(-1, pattern);
    }

    public static String getToday(String pattern) {
        return getDateAfterDays(0, pattern);
    }

    public static String getTomorrow(String pattern) {
        return getDateAfterDays(1, pattern);
    }
}
