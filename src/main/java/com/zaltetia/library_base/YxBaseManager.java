/*
 * Holds the process-wide Application and debug flag for the base library. init records the flag,
 * stores an Application only if none is stored yet, then initializes Utils and the refresh layout.
 * When no Application is passed in, it is found by reflection on the framework's ActivityThread.
 * getApplication runs init with debug false when nothing has been stored.
 */
package com.zaltetia.library_base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.Utils;

import java.lang.reflect.InvocationTargetException;

public class YxBaseManager {

    @SuppressLint("StaticFieldLeak")
    private static Application application;

    private static boolean debug;

    private YxBaseManager() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * A null context falls back to reflection; otherwise the application context is cast, so it
     * must be an Application.
     */
    public static void initWithContext(Context context, boolean debug) {
        if (context == null) {
            init(getCurrentApplication(), debug);
        } else {
            init((Application) context.getApplicationContext(), debug);
        }
    }

    public static void init(Application app, boolean debug) {
        // 是否调试
        YxBaseManager.debug = debug;

        // The first stored Application is kept; later calls still overwrite debug and rerun both
        // initializers.
        if (application == null) {
            if (app == null) {
                application = getCurrentApplication();
            } else {
                application = app;
            }
        }

        // 初始化
        initUtils();
        initRefreshLayout();

    }

    public static Application getApplication() {
        if (application != null) {
            return application;
        }
        Application app = getCurrentApplication();
        init(app, false);
        return app;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * 反射获取当前Application
     *
     * @return 当前Application
     */
    private static Application getCurrentApplication() {
        // Calls the hidden static ActivityThread.currentActivityThread() and then its
        // getApplication(). Any reflection failure or null result ends in a NullPointerException,
        // so this never returns null.
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object currentActivityThread = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(currentActivityThread);
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            return (Application) app;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new NullPointerException("u should init first");
    }


    private static void initRefreshLayout() {
        CommonRefreshLayout.init();
    }

    private static void initUtils() {
        Utils.init(application);
    }


}
