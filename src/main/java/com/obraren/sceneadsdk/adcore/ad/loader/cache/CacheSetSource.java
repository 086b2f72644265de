/*
 * Operations shared by the cache pools: read a key's cached set, find by session, store a loader,
 * and merge another pool's set into this one.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;

import java.util.Set;

/**
 * 缓存池共有的操作：按 key 取出缓存集合、按会话查找、放入、从另一个池合并
 */
public interface CacheSetSource {

    Set<CachedLoader> getLoaderSet(String key);

    AdLoader getLoaderBySession(String key, String sessionId);

    void storeLoader(String key, AdLoader loader);

    void mergeLoaderSet(String key, CacheSetSource source);
}
