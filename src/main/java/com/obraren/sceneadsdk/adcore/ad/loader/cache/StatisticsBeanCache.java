/*
 * Process-wide map from position id to statistics bean, reached through a lazily created
 * singleton; lookups with a null or empty id return null without touching the map.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.obraren.sceneadsdk.adcore.ad.statistics.bean.StatisticsAdBean;

/**
 * 按 key 缓存 {@link StatisticsAdBean}
 */
public class StatisticsBeanCache {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile StatisticsBeanCache instance;

    /**
     * Gson's LinkedTreeMap keeps insertion order, and it does no synchronization of its own.
     */
    private LinkedTreeMap<String, StatisticsAdBean> beanMap;

    /**
     * Because the constructor is public, instances beyond the singleton can be created, each with
     * its own separate map.
     */
    public StatisticsBeanCache() {
        beanMap = new LinkedTreeMap<>();
    }

    public static StatisticsBeanCache getInstance() {
        if (instance == null) {
            synchronized (StatisticsBeanCache.class) {
                if (instance == null) {
                    instance = new StatisticsBeanCache();
                }
            }
        }
        return instance;
    }

    public StatisticsAdBean getBean(String positionId) {
        if (TextUtils.isEmpty(positionId)) {
            return null;
        }
        return beanMap.get(positionId);
    }

    /**
     * Unlike getBean, there is no empty-id check here.
     */
    public void putBean(String positionId, StatisticsAdBean bean) {
        beanMap.put(positionId, bean);
    }
}
