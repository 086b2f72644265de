/*
 * Shared pool keyed by ad code. Every public method adds the same decoded prefix to the ad code
 * and forwards to the keyed storage in BaseLoaderPool, so stores, lookups, removals and merges
 * must all go through these methods to reach the same entries. Loaders are flagged as shared-pool
 * cache before being added. isBound prunes expired and already-shown entries, then scans the
 * remaining loaders for one whose target worker carries a given normal cache key.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import common.helper.text.StringDecoder;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 广告位共享缓存池
 */
public final class AdCodeLoaderPool extends BaseLoaderPool implements LoaderRegistry {

    {
        // Runs after the BaseLoaderPool constructor has set logTag, so this suffix is appended to
        // the base tag.
        logTag += StringDecoder.decode("");
    }

    @Override
    public AdLoader getLoader(String adCode) {
        return pollLoader(StringDecoder.decode("") + adCode);
    }

    @Override
    public AdLoader peekLoader(String adCode) {
        // Peek variant: it returns the same head loader as getLoader but does not raise its cache
        // quote count.
        return takeLoader(StringDecoder.decode("") + adCode, true);
    }

    @Override
    public boolean hasLoader(String adCode) {
        return hasCache(StringDecoder.decode("") + adCode);
    }

    /**
     * 共享池中是否有属于 cacheKey 对应 {@link AdWorker} 的广告
     */
    @Override
    public boolean isBound(String cacheKey, String adCode) {
        // String concatenation would turn a null ad code into the text "null", so a null is
        // rejected before any key is built from it.
        if (adCode == null) {
            return false;
        }
        adCode = StringDecoder.decode("") + adCode;
        if (!cacheMap.containsKey(adCode)) {
            return false;
        }
        ConcurrentSkipListSet<CachedLoader> cacheSet = cacheMap.get(adCode);
        // Pruning first means expired or already-shown loaders never count as bound.
        removeExpired(cacheSet);
        if (AdCoreConfig.isDebug()) {
            LogUtils.logi(logTag, StringDecoder.decode("") + adCode + StringDecoder.decode("") + cacheSet.toString());
        }
        for (CachedLoader cachedLoader : cacheSet) {
            AdWorker worker = cachedLoader.loader.getTargetWorker();
            if (worker != null) {
                // equals is called on the worker's key, so a null cacheKey argument never matches.
                if (worker.getNormalCacheKey().equals(cacheKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void removeAdCodeLoader(String adCode, AdLoader adLoader) {
        removeLoader(StringDecoder.decode("") + adCode, adLoader);
    }

    @Override
    public void mergeLoaderSet(String adCode, CacheSetSource source) {
        // The source is queried with the raw ad code while the destination key gets the prefix,
        // and putCacheSet clears the source set after copying it.
        putCacheSet(StringDecoder.decode("") + adCode, source.getLoaderSet(adCode));
    }

    @Override
    public Set<CachedLoader> getLoaderSet(String adCode) {
        return getCacheSet(StringDecoder.decode("") + adCode);
    }

    public void cacheByAdCode(String adCode, AdLoader adLoader) {
        // The loader is flagged before addLoader runs, and addLoader may still reject it if
        // caching isn't supported or it has already been shown.
        adLoader.setAdCodeSharePoolCache();
        addLoader(StringDecoder.decode("") + adCode, adLoader);
    }

    @Override
    public void storeLoader(String adCode, AdLoader adLoader) {
        cacheByAdCode(adCode, adLoader);
    }

    @Override
    public AdLoader getLoaderBySession(String adCode, String sessionId) {
        return findBySession(StringDecoder.decode("") + adCode, sessionId);
    }

}
