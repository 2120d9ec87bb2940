/*
 * Stand-in for OkServer 2 (com.lzy.okserver): no registry serves the library, so this small
 * replacement holds only what the app calls. Callbacks of one download task, on the main thread.
 */
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

/**
 * A listener registered on a DownloadTask; tag identifies it there (register replaces the listener
 * with the same tag, unRegister(tag) removes it).
 */
public abstract class DownloadListener {

    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    /** the task was queued */
    public abstract void onStart(Progress progress);

    /** status or size changed */
    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    /** the task was removed */
    public abstract void onRemove(Progress progress);
}
