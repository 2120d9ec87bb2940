/*
 * Stand-in for Umeng analytics (com.umeng.analytics), whose SDK sends its records to Umeng's servers, which
 * cannot be reached here. Page and event calls are written to the log when Umeng logging is on.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {

    private static boolean activityDurationTrack = true;

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getSimpleName() + " track=" + activityDurationTrack);
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        log("onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        log("onPageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        log("onEvent " + eventId);
    }

    private static void log(String msg) {
        if (UMConfigure.isLogEnabled()) {
            Log.d("MobclickAgent", msg);
        }
    }
}
