/*
 * Contract for event buffers: track records one event, and flush starts sending.
 */
package com.obraren.sceneadsdk.statistics.dispatch;

import org.json.JSONObject;

/**
 * 统计事件的去处：记录事件，按需上传
 */
public interface StatisticsSink {

    void track(String eventName, JSONObject eventValue);

    void flush();
}
