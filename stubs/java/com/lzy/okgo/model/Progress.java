/*
 * Stand-in for OkGo 3 (com.lzy.okgo): no registry serves the library, so this small replacement holds
 * only what the app calls. The state of one download, kept by DownloadManager across restarts.
 */
package com.lzy.okgo.model;

import java.io.Serializable;

/**
 * Progress of one download task; its fields are read and written directly by the download code.
 */
public class Progress implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    /** task key */
    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    /** 0..1 */
    public float fraction;
    /** -1 while unknown */
    public long totalSize = -1;
    public long currentSize;
    /** bytes per second, while loading */
    public transient long speed;
    public int status = NONE;
    public long date = System.currentTimeMillis();
    /** the caller's model */
    public Serializable extra1;
    public transient Throwable exception;

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", " + currentSize + "/" + totalSize
                + ", filePath=" + filePath + "}";
    }
}
