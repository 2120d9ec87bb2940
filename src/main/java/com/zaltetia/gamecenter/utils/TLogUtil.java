/*
 * Writes debug-level messages to Logcat under one fixed tag.
 */
package com.zaltetia.gamecenter.utils;

import android.util.Log;

/**
 * 推个游的日志
 */
public class TLogUtil {

    private static final String TAG = "--------tgy--------";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
