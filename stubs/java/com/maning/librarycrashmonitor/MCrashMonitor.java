// Stand-in for MNCrashMonitor (com.github.maning0303), which no registry serves; a plain
// crash-monitor stand-in so the app's code runs. Only the members the app uses.
package com.maning.librarycrashmonitor;

import android.content.Context;
import android.util.Log;

import com.maning.librarycrashmonitor.listener.MCrashCallBack;

import java.io.File;
import java.io.PrintWriter;

/**
 * Catches uncaught exceptions: writes each to a log file under files/crashLogs, tells the
 * callback, then hands the exception on to the handler that was installed before.
 */
public class MCrashMonitor {

    private static final String TAG = "MCrashMonitor";

    public static void init(Context context, final boolean isDebug, final MCrashCallBack crashCallBack) {
        final File dir = new File(context.getApplicationContext().getFilesDir(), "crashLogs");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                if (isDebug) {
                    Log.e(TAG, "crash in " + thread.getName(), throwable);
                }
                File file = new File(dir, "crash_" + System.currentTimeMillis() + ".txt");
                try {
                    dir.mkdirs();
                    try (PrintWriter writer = new PrintWriter(file, "UTF-8")) {
                        writer.println("thread: " + thread.getName());
                        throwable.printStackTrace(writer);
                    }
                    if (crashCallBack != null) {
                        crashCallBack.onCrash(file);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "cannot write the crash log", e);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
