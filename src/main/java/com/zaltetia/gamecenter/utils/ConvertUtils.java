/*
 * Renders an amount with exactly two decimals, e.g. 3.5 as "3.50".
 */
package com.zaltetia.gamecenter.utils;

public class ConvertUtils {

    public static String formatTwoDecimals(double money) {
        return String.format("%.2f", money);
    }

}
