/*
 * Application entry point that sets up the app's shared services once at process start.
 * attachBaseContext starts the launch timer and installs MultiDex before anything else. onCreate
 * then publishes the static instance and main-thread Handler, initializes the base libraries,
 * configures the HTTP clients, and hands the startup tasks to TaskDispatcher. initHttpClients
 * reads the static instance, so it must run after onCreate assigns it. Other code reaches the
 * application and its Handler through the static getters, which return null until onCreate has
 * run.
 */
package com.zaltetia.gamecenter;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.OkGo;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.tencent.mmkv.MMKV;
import com.zaltetia.gamecenter.http.CommonHeaderIntercept;
import com.zaltetia.gamecenter.http.EnvironmentConfig;
import com.zaltetia.gamecenter.launchstarter.TaskDispatcher;
import com.zaltetia.gamecenter.launchtasks.initCrashTask;
import com.zaltetia.gamecenter.launchtasks.initDoraemonKitTask;
import com.zaltetia.gamecenter.launchtasks.initJPushTask;
import com.zaltetia.gamecenter.launchtasks.initOtherTask;
import com.zaltetia.gamecenter.launchtasks.initUmengTask;
import com.zaltetia.gamecenter.utils.LaunchTimer;
import com.zaltetia.gamecenter.utils.MDownloadUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.YxBaseManager;
import com.zaltetia.library_base.http.OkhttpFileUtils;
import com.zaltetia.library_base.http.OkhttpUtils;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.DeviceUuidFactory;
import com.zaltetia.library_base.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

public class TgyApplication extends Application {

    private static final String LOG_TAG = "--------tgy--------";

    private static TgyApplication instance;

    private static Handler mainHandler;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //创建计时器,记录启动应用的时间
        LaunchTimer.startRecord();

        // MultiDex is installed here, before onCreate, so that classes in secondary dex files can
        // be loaded by the later init code.
        MultiDex.install(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(LOG_TAG, "========================推个游启动--佛祖保佑========================");
        instance = this;
        // A Handler built without a Looper binds to the calling thread; onCreate runs on the main
        // thread, so this is a main-thread Handler.
        mainHandler = new Handler();

        //初始化基础库
        initBaseLibraries();
        //初始化网络相关的Client
        initHttpClients();

        TaskDispatcher.init(TgyApplication.this);
        TaskDispatcher dispatcher = TaskDispatcher.createInstance();
        dispatcher.addTask(new initUmengTask())
                .addTask(new initJPushTask())
                .addTask(new initCrashTask())
                .addTask(new initDoraemonKitTask())
                .addTask(new initOtherTask())
                .start();
        dispatcher.await();

        Log.i(LOG_TAG, "========================推个游启动完成--佛祖保佑========================");

    }

    /**
     * 初始化网络相关的Client
     */
    private void initHttpClients() {

        //初始化公共的okhttp
        OkHttpClient.Builder builder = OkhttpUtils.getBuilder();
        // The general client gets the common-header interceptor plus a Chuck interceptor, while
        // the file client below gets only the header interceptor; each builder is changed before
        // init receives it.
        builder.addInterceptor(new CommonHeaderIntercept());
        builder.addInterceptor(new ChuckInterceptor(instance));
        OkhttpUtils.init(builder);

        //初始化请求文件接口的okhttp
        OkHttpClient.Builder fileBuilder = OkhttpFileUtils.getBuilder();
        fileBuilder.addInterceptor(new CommonHeaderIntercept());
        OkhttpFileUtils.init(fileBuilder);

        EnvironmentConfig.initHttpEnv();

        // OkGo and the download manager receive the application instance, which is non-null here
        // because onCreate assigned it before calling this method.
        OkGo.getInstance().init(instance);

        // 初始化下载管理器
        MDownloadUtils.initDownloadManager(instance);

    }

    /**
     * 初始化基础库
     */
    private void initBaseLibraries() {
        // 基础库初始化
        YxBaseManager.init(instance, AppUtils.isDebug());

        //log打印
        LogUtils.getConfig().setGlobalTag(LOG_TAG).setLogHeadSwitch(false).setBorderSwitch(true).setSingleTagSwitch(false).setLogSwitch(AppUtils.isDebug());

        //mmkv 初始化
        MMKV.initialize(this);
    }

    /**
     * 更新极光的 标签
     */
    public void setJPushTags() {
        try {
            // Tags are rebuilt from scratch on each call from three parts: the build type, the
            // logged-in user's phone if there is one, and the device UUID with its dashes removed,
            // e.g. "ab-cd" becomes "abcd".
            Set<String> tagSet = new HashSet<String>();
            tagSet.add(AppUtils.isDebug() ? "debug" : "release");
            if (UserUtils.isLoggedIn()) {
                tagSet.add(UserUtils.getUserPhone());
            }
            String uuid = DeviceUuidFactory.getDeviceUuid(getInstance());
            if (!TextUtils.isEmpty(uuid)) {
                tagSet.add(uuid.replaceAll("-", ""));
            }
            JPushInterface.setTags(instance, 10010, tagSet);
        } catch (Exception exception) {
            // Any exception is logged and swallowed, so a failed tag update never reaches the
            // caller.
            LogUtils.e(new Object[]{"setTagAndAlias Exception:" + exception.toString()});
        }
    }

    /**
     * 获取应用级别的主线程Handler
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 获取applicaiton 全局的唯一实例
     */
    public static TgyApplication getInstance() {
        return instance;
    }


}
