/*
 * Stand-in for OkServer 2 (com.lzy.okserver): no registry serves the library, so this small
 * replacement holds only what the app calls. The pool the downloads run on.
 */
package com.lzy.okserver.download;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * At most corePoolSize downloads run at once; the others wait in the queue.
 */
public class DownloadThreadPool {

    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public DownloadThreadPool() {
        executor.allowCoreThreadTimeOut(true);
    }

    public void setCorePoolSize(int corePoolSize) {
        if (corePoolSize <= 0) corePoolSize = 1;
        if (corePoolSize > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(corePoolSize);
            executor.setCorePoolSize(corePoolSize);
        } else {
            executor.setCorePoolSize(corePoolSize);
            executor.setMaximumPoolSize(corePoolSize);
        }
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void remove(Runnable runnable) {
        executor.remove(runnable);
    }
}
