/*
 * Tests the running app's debuggable flag.
 */
package com.zaltetia.library_base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 调试状态判断
 */
public class DebugUtils {

    /**
     * 应用是否可调试（debuggable 构建）
     */
    public static boolean isDebug(Context context) {
        // The mask isolates the FLAG_DEBUGGABLE bit; any other bits set in flags do not affect the
        // result.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
