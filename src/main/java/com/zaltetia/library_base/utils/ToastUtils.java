/*
 * Shows short toasts with the application context, cancelling the current one first.
 */
package com.zaltetia.library_base.utils;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 工具，新的提示会替换正在显示的提示
 */
public class ToastUtils {

    private static Toast toast;

    /**
     * 显示短时提示，空文本不显示；可在任意线程调用
     */
    public static void show(final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Off the main thread, the call reposts itself through MainHandler, so the cancel and show
        // below run on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
