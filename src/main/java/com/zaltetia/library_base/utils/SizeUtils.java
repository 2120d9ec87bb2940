/*
 * Converts dp to pixels with the app's density, adding 0.5 before truncation, so 10dp at density
 * 2.625 gives 26.
 */
package com.zaltetia.library_base.utils;

/**
 * 尺寸转换
 */
public class SizeUtils {

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(float dpValue) {
        float density = Utils.getApp().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
