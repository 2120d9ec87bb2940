/*
 * Runs a batch of startup tasks: those marked for the main thread run there, the rest run on a
 * shared pool, and await blocks until every task that asks to be waited for is done or a time
 * limit passes. The needed order is init, createInstance, addTask calls, start, then await. Each
 * task is wrapped so that a throw is logged and the wait count still drops.
 */
package com.zaltetia.gamecenter.launchstarter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zaltetia.gamecenter.launchstarter.task.Task;
import com.zaltetia.gamecenter.launchstarter.utils.DispatcherLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 启动任务调度器: 主线程任务在主线程执行, 其他任务并发地在线程池执行,
 * await() 等待所有 needWait 的任务执行完
 */
public class TaskDispatcher {

    /**
     * await() 最多等待的时间
     */
    private static final long WAIT_TIME_MS = 10000;

    /**
     * Between 2 and 4 threads: 8 cores give min(7, 4) = 4, while 2 cores give min(1, 4) = 1,
     * raised to 2.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));

    /**
     * Shared by every instance; daemon threads do not keep the process alive.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "TaskDispatcher-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private static Context sContext;

    private final List<Task> tasks = new ArrayList<>();

    private CountDownLatch waitLatch;

    private TaskDispatcher() {
    }

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static TaskDispatcher createInstance() {
        return new TaskDispatcher();
    }

    public TaskDispatcher addTask(Task task) {
        if (task != null) {
            // The context is copied at add time, so init must run before addTask, or the task gets
            // whatever sContext holds then, which is null at first.
            task.setContext(sContext);
            tasks.add(task);
        }
        return this;
    }

    /**
     * 线程池任务先提交, 主线程任务随后在主线程执行
     */
    public void start() {
        // The latch is sized before any task runs because each finished needWait task counts it
        // down; each task's needWait must give the same answer here and in wrap.
        int waitCount = 0;
        for (Task task : tasks) {
            if (task.needWait()) {
                waitCount++;
            }
        }
        waitLatch = new CountDownLatch(waitCount);
        List<Task> mainTasks = new ArrayList<>();
        for (Task task : tasks) {
            if (task.runOnMainThread()) {
                mainTasks.add(task);
            } else {
                POOL.execute(wrap(task));
            }
        }
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        Handler mainHandler = onMainThread ? null : new Handler(Looper.getMainLooper());
        for (Task task : mainTasks) {
            if (onMainThread) {
                // Called on the main thread, main tasks run inline in add order before start
                // returns; otherwise they are posted to the main looper.
                wrap(task).run();
            } else {
                mainHandler.post(wrap(task));
            }
        }
    }

    /**
     * 等待所有 needWait 的任务执行完, 最多等 WAIT_TIME_MS
     */
    public void await() {
        if (waitLatch == null) {
            return;
        }
        try {
            // On timeout the remaining count is logged and await returns anyway; with zero waited
            // tasks it returns at once.
            if (!waitLatch.await(WAIT_TIME_MS, TimeUnit.MILLISECONDS)) {
                DispatcherLog.log("await timeout, unfinished tasks: " + waitLatch.getCount());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private Runnable wrap(final Task task) {
        return new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // Throwable is caught so one failing task does not end a pool thread or stop the
                // main-thread loop.
                try {
                    task.run();
                } catch (Throwable t) {
                    Log.e("task", task.getClass().getSimpleName() + " failed", t);
                } finally {
                    DispatcherLog.log(task.getClass().getSimpleName() + " on " + Thread.currentThread().getName()
                            + " cost " + (System.currentTimeMillis() - start) + "ms");
                    if (task.needWait()) {
                        waitLatch.countDown();
                    }
                }
            }
        };
    }
}
