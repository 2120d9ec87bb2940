package com.zaltetia.gamecenter;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okserver.OkDownload;
import com.readystatesoftware.chuck.internal.data.ChuckContentProvider;
import com.tencent.mmkv.MMKV;
import com.zaltetia.gamecenter.http.EnvironmentConfig;
import com.zaltetia.library_base.YxBaseManager;
import com.zaltetia.library_base.utils.NoFastClickUtils;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

import stubserver.StubServer;

/**
 * The device side of a run here: before the app starts, its saved settings point the debuggable build
 * at the stand-in server, as DebugActivity saves them (LOCAL environment, LocalHttpUrl), and the
 * manifest's content provider is created first, as Android does. Each test is a new process: the
 * statics that a process starts without are emptied first.
 */
public class TestApp extends TgyApplication {

    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(System.getProperty("seedData"));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    @Override
    public void onCreate() {
        freshProcess();
        Robolectric.setupContentProvider(ChuckContentProvider.class, getPackageName() + ".chuck.provider");
        MMKV.initialize(this);
        EnvironmentConfig.saveConfigHttpEnv(EnvironmentConfig.LOCAL_ENV_KEY);
        EnvironmentConfig.saveLocalHttpUrl(server().baseUrl());
        super.onCreate();
    }

    /** One JVM runs every test; in a new process these start empty. */
    private static void freshProcess() {
        try {
            field(YxBaseManager.class, "application").set(null, null);
            field(EventBus.class, "defaultInstance").set(null, null);
            ((Map<?, ?>) field(OkDownload.class, "taskMap").get(OkDownload.getInstance())).clear();
            field(DownloadManager.class, "records").set(DownloadManager.getInstance(), null);
            field(NoFastClickUtils.class, "lastClickTime").set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
