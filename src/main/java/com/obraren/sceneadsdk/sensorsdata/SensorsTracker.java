/*
 * Forwards each named event and its JSON properties to BufferedStatistics through one eagerly
 * created shared instance. The buffer is looked up with AdCoreConfig's context on every call.
 */
package com.obraren.sceneadsdk.sensorsdata;

import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.statistics.dispatch.BufferedStatistics;

import org.json.JSONObject;

/**
 * 神策事件。本程序里没有神策 SDK，事件交给 SDK 自己的统计缓存（BufferedStatistics）上报
 */
public class SensorsTracker {

    private static final SensorsTracker INSTANCE = new SensorsTracker();

    public static SensorsTracker getInstance() {
        return INSTANCE;
    }

    public void track(String eventName, JSONObject properties) {
        BufferedStatistics.getInstance(AdCoreConfig.getContext()).track(eventName, properties);
    }
}
