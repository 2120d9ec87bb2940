/*
 * Each call reads the width or height in pixels from the application's resource display metrics;
 * nothing is cached.
 */
package com.zaltetia.library_base.utils;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }
}
