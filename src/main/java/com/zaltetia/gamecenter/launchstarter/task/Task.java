package com.zaltetia.gamecenter.launchstarter.task;

import android.content.Context;

/**
 * 启动任务, 由 TaskDispatcher 执行
 */
public abstract class Task implements Runnable {

    /**
     * 应用的 Context, 加入 TaskDispatcher 时赋值
     */
    protected Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 是否在主线程执行, 默认在线程池执行
     */
    public boolean runOnMainThread() {
        return false;
    }

    /**
     * TaskDispatcher.await() 是否要等这个任务执行完, 默认要等
     */
    public boolean needWait() {
        return true;
    }
}
