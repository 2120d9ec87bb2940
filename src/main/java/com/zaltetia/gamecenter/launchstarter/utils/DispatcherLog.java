/*
 * Gates info-level logging under the "task" tag behind one static switch, so callers can silence
 * these logs at runtime with setEnabled(false).
 */
package com.zaltetia.gamecenter.launchstarter.utils;

import android.util.Log;

public class DispatcherLog {
    private static boolean enabled = true;

    public static void log(String msg) {
        if (enabled) {
            Log.i("task", msg);
        }
    }
    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        DispatcherLog.enabled = enabled;
    }
}
