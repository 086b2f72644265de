/*
 * Runs submitted Runnables one after another on a single background HandlerThread that is created
 * on first use and never stopped. Since there is only one looper, tasks run in the order they were
 * posted and never overlap.
 */
package com.obraren.sceneadsdk.base.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 在一个后台线程上按顺序执行任务
 */
public class AsyncTaskRunner {

    private static Handler handler;

    /**
     * synchronized keeps two first callers from starting two threads.
     */
    private static synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("scene-async-runner");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            handler().post(runnable);
        }
    }

    public static void remove(Runnable runnable) {
        if (runnable != null) {
            // This only drops posts that have not started yet; a Runnable that is already running
            // is not interrupted.
            handler().removeCallbacks(runnable);
        }
    }
}
