/*
 * Counts today's ad shows three ways, by record-show key, by ad position type and by ad platform,
 * in counter objects loaded once from PositionConfigStore. One shared instance holds these objects
 * for the life of the process. Every public method is synchronized and first calls resetIfNewDay,
 * so the first read or write after local midnight swaps in empty daily maps before anything is
 * counted or returned. recordShow is the only writer: it bumps the in-memory maps and passes each
 * changed object to the store's matching async save, while the getters only read.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.cache.PositionConfigStore;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 当天的广告展示次数：按展示记录key、广告位类型、广告平台计数，存在 PositionConfigStore
 */
public class AdShowCounter {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance, so
     * another thread never sees a half-initialised counter.
     */
    private static volatile AdShowCounter instance;

    private PositionConfigStore.PositionShowCounts positionShowCounts;
    private PositionConfigStore.TypeShowCounts typeShowCounts;
    private PositionConfigStore.SourceShowCounts sourceShowCounts;

    /**
     * The objects are loaded once here; recordShow mutates these same objects and hands them back
     * to the store to save.
     */
    private AdShowCounter() {
        positionShowCounts = PositionConfigStore.getPositionShowCounts();
        typeShowCounts = PositionConfigStore.getTypeShowCounts();
        sourceShowCounts = PositionConfigStore.getSourceShowCounts();
    }

    public static AdShowCounter getInstance() {
        if (instance == null) {
            synchronized (AdShowCounter.class) {
                if (instance == null) {
                    instance = new AdShowCounter();
                }
            }
        }
        return instance;
    }

    /**
     * 展示记录key（代码位配置的 recordShowCountKey）今天的展示次数
     */
    public synchronized int getShowCount(String recordShowCountKey) {
        resetIfNewDay();
        return valueOf(positionShowCounts.adPositionCurrentShowCountMap, recordShowCountKey);
    }

    /**
     * 广告位类型今天的展示次数
     */
    public synchronized int getPositionCount(int adPositionType) {
        resetIfNewDay();
        return valueOf(typeShowCounts.todayTypeShowCountMap, adPositionType);
    }

    /**
     * 今天所有广告的展示次数
     */
    public synchronized int getTotalCount() {
        resetIfNewDay();
        int total = 0;
        // Sums only the per-type daily map, so the total counts every recorded show once, whether
        // or not it had a platform or record key; a null entry counts as 0.
        for (Integer count : typeShowCounts.todayTypeShowCountMap.values()) {
            total += count != null ? count : 0;
        }
        return total;
    }

    /**
     * 广告平台今天的展示次数
     */
    public synchronized int getPlatformCount(String adPlatform) {
        resetIfNewDay();
        return valueOf(sourceShowCounts.todaySourcesShowCountMap, adPlatform);
    }

    /**
     * 一次展示：计入广告位类型、广告平台，需要时计入展示记录key
     */
    public synchronized void recordShow(AdLoader loader, boolean needRecordShowCount) {
        PositionConfigBean.PositionConfigItem item = loader.getPositionConfigItem();
        if (item == null) {
            return;
        }
        // The reset runs before incrementing, so the first show after midnight lands on fresh maps
        // as 1 rather than adding to yesterday's count.
        resetIfNewDay();
        // The type counts are always bumped, in both the daily and the running total map, but only
        // the daily map is cleared by resetIfNewDay.
        int positionType = item.getAdPositionType();
        increase(typeShowCounts.todayTypeShowCountMap, positionType);
        increase(typeShowCounts.totalTypeShowCountMap, positionType);
        PositionConfigStore.asyncSaveTypeShowCounts(typeShowCounts);
        if (item.getAdPlatform() != null) {
            increase(sourceShowCounts.todaySourcesShowCountMap, item.getAdPlatform());
            PositionConfigStore.asyncSaveSourceShowCounts(sourceShowCounts);
        }
        // The record-key count moves only when the caller asks for it and the item has a key; the
        // platform count needs only a non-null platform.
        if (needRecordShowCount && item.getRecordShowCountKey() != null) {
            increase(positionShowCounts.adPositionCurrentShowCountMap, item.getRecordShowCountKey());
            PositionConfigStore.asyncSaveAdPositionShowCounts(positionShowCounts);
        }
    }

    /**
     * Each store keeps its own creationTime, so each is reset on its own. The cleared maps live
     * only in memory until the next save from recordShow.
     */
    private void resetIfNewDay() {
        long now = System.currentTimeMillis();
        if (!isSameDay(positionShowCounts.creationTime, now)) {
            positionShowCounts.creationTime = now;
            positionShowCounts.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
        }
        if (!isSameDay(typeShowCounts.creationTime, now)) {
            typeShowCounts.creationTime = now;
            typeShowCounts.todayTypeShowCountMap = new ConcurrentHashMap<>();
            typeShowCounts.todayTypeShowCountMapExcludeBingomobi = new ConcurrentHashMap<>();
        }
        if (!isSameDay(sourceShowCounts.creationTime, now)) {
            sourceShowCounts.creationTime = now;
            sourceShowCounts.todaySourcesShowCountMap = new ConcurrentHashMap<>();
        }
    }

    /**
     * Compares the calendar year and day-of-year in the default time zone, not a 24-hour span. For
     * example, 23:59 and 00:01 on the next day give different days, and Dec 31 against Jan 1
     * differ by year.
     */
    private static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A null map or null key reads as 0. increase needs a non-null map, because its put is not
     * guarded.
     */
    private static <K> int valueOf(Map<K, Integer> map, K key) {
        if (map == null || key == null) {
            return 0;
        }
        Integer count = map.get(key);
        return count != null ? count : 0;
    }

    private static <K> void increase(Map<K, Integer> map, K key) {
        map.put(key, valueOf(map, key) + 1);
    }
}
