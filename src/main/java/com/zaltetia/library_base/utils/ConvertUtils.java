/*
 * Formats byte counts as human-readable sizes with two decimals in 1024-based units.
 */
package com.zaltetia.library_base.utils;

import java.util.Locale;

/**
 * 单位转换
 */
public class ConvertUtils {

    /**
     * 字节数转可读大小，例如 1536 为 "1.50KB"，5242880 为 "5.00MB"；负数返回 "0B"
     */
    public static String formatFileSize(long byteSize) {
        // Each branch uses a strict upper bound, so exactly 1024 gives "1.00KB" and 1073741824
        // gives "1.00GB".
        if (byteSize < 0) {
            return "0B";
        } else if (byteSize < 1024) {
            return byteSize + "B";
        } else if (byteSize < 1024L * 1024) {
            // Locale.getDefault() decides the decimal separator, so some locales print "1,50KB".
            return String.format(Locale.getDefault(), "%.2fKB", byteSize / 1024.0);
        } else if (byteSize < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", byteSize / (1024.0 * 1024));
        }
        return String.format(Locale.getDefault(), "%.2fGB", byteSize / (1024.0 * 1024 * 1024));
    }
}
