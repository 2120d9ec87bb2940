package com.zaltetia.library_base.utils;

import android.annotation.SuppressLint;
import android.app.Application;

import com.zaltetia.library_base.YxBaseManager;

/**
 * 工具类使用的 Application，由 YxBaseManager 初始化
 */
public final class Utils {

    @SuppressLint("StaticFieldLeak")
    private static Application application;

    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Application app) {
        application = app;
    }

    /**
     * Before init, YxBaseManager finds the process Application, which also runs init.
     */
    static Application getApp() {
        if (application != null) {
            return application;
        }
        return YxBaseManager.getApplication();
    }
}
