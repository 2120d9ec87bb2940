/*
 * Throttles clicks with one timestamp shared by all callers, measured on the elapsed-realtime
 * clock. Rejected clicks do not move the timestamp, so calls at 5000, 5600 and 6100 ms return
 * false, true, false.
 */
package com.zaltetia.library_base.utils;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class NoFastClickUtils {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private static long lastClickTime;

    /**
     * 距上次有效点击不足1秒时返回 true；返回 false 的点击记为新的有效点击
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
