/*
 * Answers process and network questions for startup code: whether this is the app's main process,
 * whether an active network is available, and the current process name. The name is looked up
 * through the ActivityManager's running-process list, with a fallback that reads
 * /proc/<pid>/cmdline. The result is cached in a static field shared by all later calls, so
 * isMainProcess and getProcessName pay the lookup cost once.
 */
package com.zaltetia.gamecenter.launchstarter.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 工具类
 */
public class Utils {

    /**
     * A name containing ':' marks a secondary process such as "pkg:push", so it returns false
     * before comparing with the package name. A null or empty name also gives false.
     */
    public static boolean isMainProcess(Context paramContext) {
        boolean isMainProcess = false;
        String proc = getProcessName(paramContext);
        if (!TextUtils.isEmpty(proc) && proc.contains(":")) {
            return isMainProcess;
        }
        if (!TextUtils.isEmpty(proc) && proc.equals(paramContext.getPackageName())) {
            isMainProcess = true;
        }

        return isMainProcess;
    }

    /**
     * A null context or no active network gives false; otherwise the active network's availability
     * decides.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    private static String cachedProcessName;
    /**
     * get processName
     */
    public static String getProcessName(Context paramContext) {
        // The cache counts as filled only when non-empty, so a null result from the /proc fallback
        // is looked up again on the next call.
        String proc = cachedProcessName;
        if (!TextUtils.isEmpty(proc)) {
            return proc;
        }
        try {
            int pid = Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) paramContext.getSystemService(Context.ACTIVITY_SERVICE);
            // If getRunningAppProcesses returns null, the loop throws, the catch logs it, and
            // control falls through to the /proc read.
            for (ActivityManager.RunningAppProcessInfo appProcess: mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    proc = appProcess.processName;
                    cachedProcessName = proc;
                    return cachedProcessName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cachedProcessName = readProcessNameFromProc();
        return cachedProcessName;

    }

    /**
     * read process name from proc
     */
    private static String readProcessNameFromProc() {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1"));
            StringBuilder processName = new StringBuilder();
            int c;
            // cmdline ends with a zero byte, so stopping at the first 0 (or at -1, end of stream)
            // keeps just the process name. ISO-8859-1 maps each byte to exactly one char.
            while ((c = cmdlineReader.read()) > 0) {
                processName.append((char) c);
            }
            return processName.toString();
        } catch (Throwable throwable) {
            //ignored
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (Exception ignored) {
                }
            }
        }
        //maybe is null
        return null;
    }
}
