/*
 * Lazily created shared handlers: one bound to the main looper and one bound to a single
 * background HandlerThread that all work posts share. Post methods create their handler on first
 * use. The removal methods only touch handlers that already exist, plus AsyncTaskRunner's queue.
 * All state is static, so every caller in the process shares the same two queues.
 */
package com.obraren.sceneadsdk.base.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import codec.helper.strings.StringDecoder;

/**
 * Handler的工具包，可以提供统一的handler池等
 */
public class HandlerUtils {

    /**
     * Kept so the background looper thread stays referenced once it is started; it is never quit
     * here.
     */
    private static HandlerThread handlerThread;
    private static Handler workHandler;
    private static Handler mainHandler;

    /**
     * The whole method is synchronized, unlike initWorkHandler, so every call takes the class lock
     * even after the handler exists.
     */
    private static synchronized void initMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * The unlocked check skips locking once the handler exists. The second check inside the lock
     * stops two racing callers from each starting a HandlerThread.
     */
    private static void initWorkHandler() {
        if (workHandler == null) {
            synchronized (HandlerUtils.class) {
                if (workHandler == null) {
                    // workHandler使用HandlerThread来实现，统一放在一个新线程中执行
                    handlerThread = new HandlerThread(StringDecoder.decode(""));
                    // The thread must be started before getLooper, which waits until the thread's
                    // looper is prepared. Without start, getLooper would return null.
                    handlerThread.start();
                    workHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    /**
     * 清除主线程队列中的Runnable对象
     *
     * @param runnable 需要删除的Runnable对象
     */
    public static void removeMainCallbacks(Runnable runnable) {
        // If mainHandler was never created, nothing was ever posted to the main queue, so there is
        // nothing to remove.
        if (runnable != null && mainHandler != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

    /**
     * 移除一个runnable：工作线程队列（postWorkDelayed投放的）与AsyncTaskRunner中的
     *
     * @param runnable 需要删除的异步操作
     */
    public static void removeCallbacks(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // Delayed work sits on either the workHandler or the AsyncTaskRunner queue, so both are
        // cleared. A runnable that is in neither queue is simply ignored.
        if (workHandler != null) {
            workHandler.removeCallbacks(runnable);
        }
        AsyncTaskRunner.remove(runnable);
    }

    /**
     * 通过Handler，将一个Runnable以Delayed的方式，投放到工作线程的Handler中
     * 避免每次需要指定Handler来达到多线程
     *
     * @param runnable 指定需要延迟执行的runnable
     * @param delay    延迟的时间
     */
    public static void postWorkDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }

        initWorkHandler();
        // The delay is in milliseconds, as Handler.postDelayed expects; zero queues the runnable
        // right away.
        workHandler.postDelayed(runnable, delay);
    }

    /**
     * 将指定的runnable投放到主线程中
     * <p>如果放进来的{@code runnable}为null，则忽略这个{@code runnable}
     *
     * @param runnable 需要在主线程中执行的任务
     */
    public static void postToMain(Runnable runnable) {
        // Passes true, so the runnable is always queued, even when the caller is already on the
        // main thread.
        postToMainThread(runnable, true);
    }

    /**
     * 将指定的runnable投放到主线程中
     * <p>如果放进来的{@code runnable}为null，则忽略这个{@code runnable}
     *
     * @param runnable            需要在主线程中执行的任务
     * @param postWhenOnMainThread runnable是否需要在主线程中post执行
     */
    public static void postToMainThread(Runnable runnable, boolean postWhenOnMainThread) {
        if (runnable == null) {
            return;
        }

        // The same double-checked creation as initWorkHandler, done inline here for the main
        // looper.
        if (mainHandler == null) {
            synchronized (HandlerUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        // On the main thread with the flag false, the runnable runs synchronously before this
        // method returns. From any other thread, or with the flag true, it is queued behind
        // pending main-thread messages.
        if (Looper.myLooper() == Looper.getMainLooper() && !postWhenOnMainThread) {
            // 当前在主线程中，则直接调用runnable.run，执行完runnable
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 将Runnable以指定延迟时间的方式投放至主线程中
     *
     * @param runnable 指定需要延迟执行的runnable
     * @param delay    延迟的时间
     */
    public static void postMainDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }

        initMainHandler();
        // Uses the synchronized initializer instead of the inline double check above. Both create
        // the same single main-looper handler.
        mainHandler.postDelayed(runnable, delay);
    }
}
