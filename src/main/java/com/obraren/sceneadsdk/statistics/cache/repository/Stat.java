/*
 * Mutable record of one cached statistics event, with flags that mark it as claimed for upload and
 * as uploaded.
 */
package com.obraren.sceneadsdk.statistics.cache.repository;

/**
 * 一条缓存的统计事件
 */
public class Stat {

    public String sessionId;

    public String eventName;

    public String content;

    public long statCacheTime;

    public boolean uploadEnable;

    public boolean uploadSuccess;
}
