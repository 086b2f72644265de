/*
 * Sends analytics events through the SDK's StatisticsManager, using the application instance as
 * its context. reportEvent and reportRiskEvent pass straight through to report, so they differ
 * only by name. reportValue wraps one string under the key "value".
 */
package com.quavonex.hongbao.utils;

import com.quavonex.hongbao.QuavonexApplication;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打点上报，经 SDK 的统计发出
 */
public class ReportUtils {

    public static void report(String eventName, JSONObject properties) {
        // A null properties object is replaced with an empty one, so the event is still sent.
        JSONObject json = properties != null ? properties : new JSONObject();
        LogUtils2.debug("report " + eventName + ": " + json);
        StatisticsManager.getIns(QuavonexApplication.instance).doStatistics(eventName, json);
    }

    public static void reportEvent(String eventName, JSONObject properties) {
        report(eventName, properties);
    }

    public static void reportRiskEvent(String eventName, JSONObject properties) {
        report(eventName, properties);
    }

    public static void reportValue(String eventName, String value) {
        JSONObject json = new JSONObject();
        // A failed put is only logged, and the event is reported anyway.
        try {
            json.put("value", value);
        } catch (JSONException e) {
            LogUtils2.error(e.getMessage());
        }
        report(eventName, json);
    }
}
