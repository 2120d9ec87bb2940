package com.zaltetia.gamecenter;

import com.readystatesoftware.chuck.internal.data.ChuckContentProvider;
import com.tencent.mmkv.MMKV;
import com.zaltetia.gamecenter.http.EnvironmentConfig;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/**
 * The device side of a run here: before the app starts, its saved settings point the debuggable build
 * at the stand-in server, as DebugActivity saves them (LOCAL environment, LocalHttpUrl), and the
 * manifest's content provider is created first, as Android does.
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
        Robolectric.setupContentProvider(ChuckContentProvider.class, getPackageName() + ".chuck.provider");
        MMKV.initialize(this);
        EnvironmentConfig.saveConfigHttpEnv(EnvironmentConfig.LOCAL_ENV_KEY);
        EnvironmentConfig.saveLocalHttpUrl(server().baseUrl());
        super.onCreate();
    }
}
