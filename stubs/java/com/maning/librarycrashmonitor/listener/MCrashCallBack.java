// Stand-in for MNCrashMonitor (com.github.maning0303), which no registry serves; a plain
// crash-monitor stand-in so the app's code runs. Only the members the app uses.
package com.maning.librarycrashmonitor.listener;

import java.io.File;

/**
 * Told about each crash, with the file its log was written to.
 */
public interface MCrashCallBack {
    void onCrash(File file);
}
