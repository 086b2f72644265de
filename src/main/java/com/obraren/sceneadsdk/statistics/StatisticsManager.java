/*
 * Routes SDK statistics. Plain events and the ad-source list go to BufferedStatistics, and ad
 * errors go to AdStatisticController. Two static helpers record a page's enter-from value and
 * write such a value into launch-param JSON. One lazily created instance holds the application
 * context that both targets are looked up with.
 */
package com.obraren.sceneadsdk.statistics;

import android.content.Context;

import com.obraren.sceneadsdk.statistics.dispatch.BufferedStatistics;
import com.obraren.sceneadsdk.statistics.net.AdStatisticController;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 的事件统计入口：事件交给 BufferedStatistics，广告错误交给 AdStatisticController
 */
public class StatisticsManager {

    /**
     * volatile, so the double-checked getIns never hands another thread a partly built instance.
     */
    private static volatile StatisticsManager instance;

    private static String pageEnterFrom;

    private final Context context;

    private StatisticsManager(Context context) {
        // Only the application context is kept, so an Activity passed to the first getIns call is
        // not held for the life of the process. The context argument of later calls is ignored.
        this.context = context.getApplicationContext();
    }

    public static StatisticsManager getIns(Context context) {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager(context);
                }
            }
        }
        return instance;
    }

    public void doStatistics(String eventName, JSONObject properties) {
        BufferedStatistics.getInstance(context).track(eventName, properties);
    }

    /**
     * 上报本次初始化的广告源
     */
    public void doAdComponentContainStatistics(List<String> adSources) {
        JSONObject properties = new JSONObject();
        try {
            // If JSONException is thrown, the event is still sent, only without ad_sources.
            properties.put("ad_sources", new JSONArray(adSources));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doStatistics("ad_component_contain", properties);
    }

    public void doAdErrorStat(int adSource, String targetId, String adCodeId, String adId, String placeStr) {
        AdStatisticController.getInstance(context).adErrorStat(adSource, targetId, adCodeId, adId, placeStr);
    }

    /**
     * 记下页面的来源路径
     */
    public static void recordPageEnterFrom(String enterFrom) {
        // Static, and written only here, so the last call wins for the whole process.
        pageEnterFrom = enterFrom;
    }

    /**
     * 在启动参数 json 里加上来源字段，解析失败时原样返回
     */
    public static String addEnterFromToLaunchParam(String launchParam, String key, String enterFrom) {
        try {
            // Example: launchParam {"a":1}, key "from" and enterFrom "home" give
            // {"a":1,"from":"home"}. An existing key is overwritten, and text that is not a JSON
            // object comes back unchanged.
            JSONObject json = new JSONObject(launchParam);
            json.put(key, enterFrom);
            return json.toString();
        } catch (JSONException e) {
            return launchParam;
        }
    }
}
