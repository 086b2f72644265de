/*
 * Hands out one shared Statistics object. Its execUpload forwards each event to BufferedStatistics
 * for the given context, so every caller ends up in the same buffered upload path as the SDK's
 * other statistics.
 */
package com.obraren.sceneadsdk.statistics.third_party;

import android.content.Context;

import com.obraren.sceneadsdk.statistics.dispatch.BufferedStatistics;

import org.json.JSONObject;

/**
 * 广告事件统计的上报渠道。本程序里没有第三方统计 SDK，事件交给 SDK 自己的统计缓存（BufferedStatistics）上报
 */
public final class ThirdPartyFactory {

    private static final Statistics STATISTICS = new Statistics();

    public static Statistics getStatistics() {
        return STATISTICS;
    }

    public static final class Statistics {

        public void execUpload(Context context, String eventName, JSONObject properties) {
            BufferedStatistics.getInstance(context).track(eventName, properties);
        }
    }
}
