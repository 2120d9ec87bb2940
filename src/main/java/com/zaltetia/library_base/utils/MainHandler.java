/*
 * Lazily creates one Handler bound to the main looper, so posted work runs on the UI thread. The
 * volatile field and the second null check under the lock allow only one instance.
 */
package com.zaltetia.library_base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler 单例
 */
public class MainHandler extends Handler {

    private static volatile MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
