/*
 * Reads package information through the package manager of Utils.getApp(): this app's version name
 * (cached by init), its debuggable flag, and other packages' version, presence and launch intent.
 * restartApp starts this app's launch activity in a cleared task, then ends the current process.
 */
package com.zaltetia.library_base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 应用信息：本应用的版本、调试状态，以及其他应用的安装与启动
 */
public class AppUtils {

    /**
     * 签名参数使用的应用密钥，发布时替换
     */
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Filled by init; stays null until then.
     */
    private static String versionName;

    /**
     * 读取并缓存本应用的版本名
     */
    public static void init() {
        versionName = getAppVersionName(getPackageName());
    }

    public static String getPackageName() {
        return Utils.getApp().getPackageName();
    }

    /**
     * 本应用的版本名，例如 2.2.6
     */
    public static String getVersionName() {
        // An empty cached value triggers another lookup, so an app with no version name queries
        // the package manager on every call.
        if (versionName == null || versionName.isEmpty()) {
            init();
        }
        return versionName;
    }

    /**
     * 本应用是否为可调试构建
     */
    public static boolean isDebug() {
        // Reads the debuggable flag of the running app, not of any package name.
        return DebugUtils.isDebug(Utils.getApp());
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    /**
     * 已安装应用的版本名，未安装时返回空字符串
     */
    public static String getAppVersionName(String packageName) {
        try {
            // Flags 0 requests only basic package info, which includes versionName.
            String name = Utils.getApp().getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(String packageName) {
        // Null or empty names return false without asking the package manager.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            Utils.getApp().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开已安装的应用，没有启动页时不做任何事
     */
    public static void launchApp(String packageName) {
        Context context = Utils.getApp();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        // Needed because the activity is started from an application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 清空任务栈并重新启动本应用
     */
    public static void restartApp() {
        Context context = Utils.getApp();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        // NEW_TASK together with CLEAR_TASK removes this app's existing activities before the
        // launch activity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // A new process runs the application's start again, so saved settings apply.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
