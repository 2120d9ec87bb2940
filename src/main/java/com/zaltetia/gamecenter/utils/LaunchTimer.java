/*
 * Keeps one static timestamp, set to the current wall-clock milliseconds by startRecord.
 */
package com.zaltetia.gamecenter.utils;

/**
 * 启动计时器
 */
public class LaunchTimer {

    private static long sTime;

    /**
     * 开始记录启动时间
     */
    public static void startRecord() {
        sTime = System.currentTimeMillis();
    }
}
