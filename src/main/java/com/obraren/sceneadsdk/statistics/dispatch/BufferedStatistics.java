/*
 * A process-wide StatisticsSink that forwards track and flush to a StatisticsRecorder. It can also
 * register a lifecycle listener that flushes once no activity is left started, which is when the
 * app goes to the background. The singleton is created lazily with double-checked locking, and
 * only the context passed to the first getInstance call reaches the recorder.
 */
package com.obraren.sceneadsdk.statistics.dispatch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.obraren.sceneadsdk.base.services.IModuleSceneAdService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;
import com.obraren.sceneadsdk.statistics.StatisticsRecorder;

import org.json.JSONObject;

/**
 * 缓存解决方案实现
 */
public final class BufferedStatistics implements StatisticsSink {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static BufferedStatistics instance;

    private final StatisticsSink delegate;

    private BufferedStatistics(Context context) {
        delegate = new StatisticsRecorder(context);
    }

    public static BufferedStatistics getInstance(Context context) {
        if (instance == null) {
            synchronized (BufferedStatistics.class) {
                if (instance == null) {
                    instance = new BufferedStatistics(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void track(String eventName, JSONObject eventValue) {
        delegate.track(eventName, eventValue);
    }

    /**
     * Each call registers a fresh callback with its own counter. Calling this twice makes every
     * background transition flush twice. The counter only counts activities started after
     * registration.
     */
    public void registerFlushOnBackground() {
        // The Application comes from the IModuleSceneAdService found through ServiceLocator, not
        // from the context given to getInstance.
        ServiceLocator.getService(IModuleSceneAdService.class).getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int startedCount = 0;

            private void flushIfIdle() {
                // Example: two activities are started, so the count is 2. The first stop brings it
                // to 1 with no flush, and the second stop brings it to 0 and flushes.
                if (startedCount > 0) {
                    return;
                }

                flush();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The count is decremented before the idle check, so the last stop sees zero and
                // triggers the flush.
                startedCount--;
                flushIfIdle();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    public void flush() {
        delegate.flush();
    }
}
