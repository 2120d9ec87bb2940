/*
 * Copies text to the system clipboard; when the clipboard service is unavailable the call does
 * nothing.
 */
package com.zaltetia.library_base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板
 */
public class ClipUtils {

    /**
     * 复制文字到系统剪贴板
     */
    public static void copyText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // The clip is labelled "text" and replaces whatever was on the clipboard.
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
