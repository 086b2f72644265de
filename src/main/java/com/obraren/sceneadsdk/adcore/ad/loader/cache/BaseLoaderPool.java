/*
 * Base for ad loader caches: each pool maps a string key to a concurrent sorted set of
 * CachedLoader wrappers, and subclasses only turn their public keys into map keys. Adding goes
 * through addLoader, which filters out unusable loaders, tags them by the target worker's mode and
 * renumbers impression order. Taking goes through takeLoader, which discards expired or
 * already-shown head entries until it finds a usable one. Three process-wide pools live in a
 * lazily loaded holder, and tagged pools can be created on demand. Expiry and shown checks run
 * only at read time, so stale entries stay until a read or prune touches their key.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import common.helper.text.StringDecoder;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 广告缓存池基类，按 key 管理缓存的广告
 */
public abstract class BaseLoaderPool {

    /**
     * Holder idiom: the three shared pools are built when any of the three getters is first
     * called, and class initialization ensures there is one instance of each.
     */
    private static class Instances {
        private static final LoaderMap normalPool = new NormalLoaderPool();
        private static final EcpmPool ecpmPool = new EcpmLoaderPool();
        private static final LoaderRegistry sharePool = new AdCodeLoaderPool();
    }

    /**
     * ConcurrentHashMap and ConcurrentSkipListSet let threads add, remove and iterate without
     * external locking; the order within a set follows CachedLoader's comparison.
     */
    protected final Map<String, ConcurrentSkipListSet<CachedLoader>> cacheMap;

    /**
     * Subclass constructors and initializers append to this, which works because base field
     * initializers run before them.
     */
    protected String logTag = StringDecoder.decode("");

    protected BaseLoaderPool() {
        cacheMap = new ConcurrentHashMap<>();
    }

    protected BaseLoaderPool(String tag) {
        this();
        // The tag is appended to the base log tag, so log lines from tagged pools can be told
        // apart from those of the shared instances.
        logTag += StringDecoder.decode("") + tag;
    }

    public static EcpmPool newEcpmPool(String tag) {
        return new EcpmLoaderPool(tag);
    }

    public static LoaderMap newNormalPool(String tag) {
        // Unlike newEcpmPool, the tag gets a decoded prefix before being passed on.
        return new NormalLoaderPool(StringDecoder.decode("") + tag);
    }

    public static EcpmPool getEcpmPool() {
        return Instances.ecpmPool;
    }

    public static LoaderMap getNormalPool() {
        return Instances.normalPool;
    }

    public static LoaderRegistry getAdCodePool() {
        return Instances.sharePool;
    }

    /**
     * A counting take: the loader is not removed from its set; only its cache quote count is
     * raised.
     */
    protected AdLoader pollLoader(String key) {
        return takeLoader(key, false);
    }

    /**
     * 当前缓存池是否有广告
     *
     * @param key key
     * @return cache has ad
     */
    protected boolean hasCache(String key) {
        if (key == null) {
            return false;
        }
        // Prunes before the emptiness check, so a key whose loaders have all expired or been shown
        // reports no cache.
        if (cacheMap.containsKey(key)) {
            ConcurrentSkipListSet<CachedLoader> cacheSet = cacheMap.get(key);
            removeExpired(cacheSet);
            return cacheSet != null && !cacheSet.isEmpty();
        }
        return false;
    }

    /**
     * Returns the first usable loader in set order for key, or null when the key is absent or
     * nothing usable remains; the loader stays in the set either way.
     */
    protected AdLoader takeLoader(String key, boolean isPeek) {
        if (!cacheMap.containsKey(key)) {
            return null;
        }
        ConcurrentSkipListSet<CachedLoader> cacheSet = cacheMap.get(key);
        if (cacheSet == null || cacheSet.isEmpty()) {
            return null;
        }
        // The whole set is pruned first, and the head checks below repeat the same tests in case
        // the head expired or was shown after pruning.
        removeExpired(cacheSet);
        if (cacheSet.isEmpty()) {
            return null;
        }
        CachedLoader firstCached = cacheSet.first();
        AdLoader loader = firstCached.loader;
        if (firstCached.isExpired()) {
            if (AdCoreConfig.isDebug()) {
                if (isPeek) {
                    LogUtils.logi(logTag, StringDecoder.decode("") + key + StringDecoder.decode("") + loader.getPositionId() + StringDecoder.decode("") + (loader.getTargetWorker() != null ? loader.getTargetWorker().getNormalCacheKey() : "") + StringDecoder.decode(""));
                } else {
                    LogUtils.logi(logTag, StringDecoder.decode("") + key + StringDecoder.decode("") + loader.getPositionId() + StringDecoder.decode("") + (loader.getTargetWorker() != null ? loader.getTargetWorker().getNormalCacheKey() : "") + StringDecoder.decode(""));
                }
            }
            cacheSet.remove(firstCached);

            // Each retry removes one entry first, so the recursion depth is bounded by the size of
            // the set.
            return takeLoader(key, isPeek);
        } else if (loader.isHasTransferShow()) {
            if (AdCoreConfig.isDebug()) {
                if (isPeek) {
                    LogUtils.logi(logTag, StringDecoder.decode("") + key + StringDecoder.decode("") + loader.getPositionId() + StringDecoder.decode("") + (loader.getTargetWorker() != null ? loader.getTargetWorker().getNormalCacheKey() : "") + StringDecoder.decode(""));
                } else {
                    LogUtils.logi(logTag, StringDecoder.decode("") + key + StringDecoder.decode("") + loader.getPositionId() + StringDecoder.decode("") + (loader.getTargetWorker() != null ? loader.getTargetWorker().getNormalCacheKey() : "") + StringDecoder.decode(""));
                }
            }
            cacheSet.remove(firstCached);
            return takeLoader(key, isPeek);
        }
        if (AdCoreConfig.isDebug()) {
            if (isPeek) {
                LogUtils.logi(logTag, StringDecoder.decode("") + key + StringDecoder.decode("") + loader.getPositionId() + StringDecoder.decode("") + (loader.getTargetWorker() != null ? loader.getTargetWorker().getNormalCacheKey() : "") + StringDecoder.decode(""));
            } else {
                LogUtils.logi(logTag, StringDecoder.decode("") + key + StringDecoder.decode("") + loader.getPositionId() + StringDecoder.decode("") + (loader.getTargetWorker() != null ? loader.getTargetWorker().getNormalCacheKey() : "") + StringDecoder.decode(""));
            }
        }
        if (AdCoreConfig.isDebug()) {
            LogUtils.logi(logTag, StringDecoder.decode("") + key + StringDecoder.decode("") + cacheSet.toString());
        }
        // Only a non-peek take counts as a use of the cached loader.
        if (!isPeek) {
            loader.addCacheQuoteCount();
        }
        // Every loader handed out, peek or not, has the pool-cache placement ecpm in its
        // statistics bean reset to -1.0.
        loader.getStatisticsAdBean().setAdPoolCachePlacementEcpm(-1.0D);
        return loader;
    }

    /**
     * Moves all of cacheSet into the set under candidateKey, then clears cacheSet, so the caller's
     * set ends up empty; null or empty input is only logged.
     */
    protected void putCacheSet(String candidateKey, Set<CachedLoader> cacheSet) {
        LogUtils.logi(logTag, StringDecoder.decode("") + candidateKey + StringDecoder.decode(""));
        if (cacheSet == null || cacheSet.isEmpty()) {
            LogUtils.logi(logTag, StringDecoder.decode("") + candidateKey + StringDecoder.decode(""));
        } else {
            LogUtils.logi(logTag, StringDecoder.decode("") + candidateKey + StringDecoder.decode("") + cacheSet.toString());
            ConcurrentSkipListSet<CachedLoader> putCacheSet;
            putCacheSet = cacheMap.get(candidateKey);
            // The destination set is created the first time candidateKey receives loaders.
            if (putCacheSet == null) {
                putCacheSet = new ConcurrentSkipListSet<>();
                cacheMap.put(candidateKey, putCacheSet);
            }
            putCacheSet.addAll(cacheSet);
            LogUtils.logi(logTag, StringDecoder.decode("") + candidateKey + StringDecoder.decode("") + putCacheSet.toString());
            // Clearing the source completes the move, so these entries are no longer in the source
            // set.
            cacheSet.clear();
            LogUtils.logi(logTag, StringDecoder.decode("") + candidateKey + StringDecoder.decode("") + cacheSet.toString());
        }
    }

    protected void removeExpired(ConcurrentSkipListSet<CachedLoader> cacheSet) {
        if (cacheSet == null) {
            return;
        }

        // Removing during this loop is allowed because ConcurrentSkipListSet iterators are weakly
        // consistent and don't throw ConcurrentModificationException.
        for (CachedLoader cachedLoader : cacheSet) {
            if (cachedLoader.isExpired()) {
                cacheSet.remove(cachedLoader);
            } else {
                AdLoader loader = cachedLoader.loader;
                // Loaders that are not expired but have already been shown are dropped too,
                // matching the checks in takeLoader and findBySession.
                if (loader.isHasTransferShow()) {
                    cacheSet.remove(cachedLoader);
                }
            }
        }
    }

    /**
     * Read-only search: unlike takeLoader it neither prunes nor changes counts, and it returns the
     * first loader in set order that is unexpired, unshown and has a session id equal to
     * sessionId.
     */
    protected AdLoader findBySession(String key, String sessionId) {
        if (sessionId == null) {
            return null;
        }
        if (!cacheMap.containsKey(key)) {
            return null;
        }
        ConcurrentSkipListSet<CachedLoader> cacheSet = cacheMap.get(key);
        if (cacheSet == null) {
            return null;
        }
        for (CachedLoader cachedLoader : cacheSet) {
            if (!cachedLoader.isExpired()) {
                AdLoader loader = cachedLoader.loader;
                if (loader != null && !loader.isHasTransferShow() && sessionId.equals(loader.getSessionId())) {
                    return loader;
                }
            }
        }
        return null;
    }

    /**
     * Null, non-cacheable and already-shown loaders are skipped; otherwise the pool stores
     * loader.toCache(), not loader itself.
     */
    protected void addLoader(String key, AdLoader loader) {
        if (loader == null) {
            return;
        }
        if (!loader.isSupportCache()) {
            if (AdCoreConfig.isDebug()) {
                LogUtils.logi(logTag, StringDecoder.decode("") + key + StringDecoder.decode("") + loader.getPositionId() + StringDecoder.decode("") +
                        (loader.getTargetWorker() != null ? loader.getTargetWorker().getNormalCacheKey() : "") + StringDecoder.decode(""));
            }
            return;
        }
        if (loader.isHasTransferShow()) {
            if (AdCoreConfig.isDebug()) {
                LogUtils.logi(logTag, StringDecoder.decode("") + key + StringDecoder.decode("") + loader.getPositionId() + StringDecoder.decode("") +
                        (loader.getTargetWorker() != null ? loader.getTargetWorker().getNormalCacheKey() : "") + StringDecoder.decode(""));
            }
            return;
        }

        // isFillVAdPosIdCacheMode or isLoadVAdPosIdHostRequest takes precedence over
        // isFillHighEcpmPoolMode; a loader whose worker is in none of these modes, or has no
        // worker, gets no flag.
        AdWorker worker = loader.getTargetWorker();
        if (worker != null) {
            if (worker.isFillVAdPosIdCacheMode() || worker.isLoadVAdPosIdHostRequest()) {
                loader.setVADPosIdRequest();
            } else if (worker.isFillHighEcpmPoolMode()) {
                loader.setHighEcpmPoolCache();
            }
        }
        AdLoader cacheLoader = loader.toCache();
        ConcurrentSkipListSet<CachedLoader> cacheSet;
        // If the key maps to null, a new set is made here and the put below registers it.
        if (cacheMap.containsKey(key)) {
            cacheSet = cacheMap.get(key);
            if (cacheSet == null) {
                cacheSet = new ConcurrentSkipListSet<>();
            }
        } else {
            cacheSet = new ConcurrentSkipListSet<>();
            cacheMap.put(key, cacheSet);
        }

        CachedLoader cached = CachedLoader.of(cacheLoader);

        cacheSet.add(cached);

        // When the worker is in normal mode and the loader has a succeed loader, numbering starts
        // at 1 instead of 0; for example, three cached loaders get orders 1, 2, 3 instead of 0, 1,
        // 2.
        boolean isSucceedLoader =
                worker != null && worker.isNormalMode() &&
                        (loader.getSucceedLoader() != null);
        // Renumbers every entry in the current set order, so adding one loader can shift the
        // impression order of all the others.
        assignOrder(cacheSet, isSucceedLoader ? 1 : 0);
        if (AdCoreConfig.isDebug()) {
            LogUtils.logi(logTag, StringDecoder.decode("") + key + StringDecoder.decode("") + cacheLoader.getPositionId() + StringDecoder.decode("") +
                    (cacheLoader.getTargetWorker() != null ? cacheLoader.getTargetWorker().getNormalCacheKey() : "") + StringDecoder.decode(""));
        }
        cacheMap.put(key, cacheSet);
        if (AdCoreConfig.isDebug()) {
            LogUtils.logi(logTag, StringDecoder.decode("") + key + StringDecoder.decode("") + cacheSet.toString());
        }
    }

    private void assignOrder(ConcurrentSkipListSet<CachedLoader> cacheSet, int startOrder) {
        if (cacheSet == null) {
            return;
        }
        int order = startOrder;
        for (CachedLoader cachedLoader : cacheSet) {
            cachedLoader.loader.setImpressionOrder(order++);
        }
    }

    /**
     * A new wrapper is built with CachedLoader.of, and the set's comparison is used to find the
     * stored entry; the info log is written only when an entry was actually removed.
     */
    protected void removeLoader(String key, AdLoader loader) {
        if (key == null) {
            return;
        }
        if (cacheMap.containsKey(key)) {
            ConcurrentSkipListSet<CachedLoader> cacheSet = cacheMap.get(key);
            if (cacheSet.isEmpty()) {
                return;
            }
            CachedLoader cached = CachedLoader.of(loader);
            if (cacheSet.remove(cached)) {
                LogUtils.logi(logTag, StringDecoder.decode("") + key + StringDecoder.decode("") + loader.getPositionId() + StringDecoder.decode("") +
                        (loader.getTargetWorker() == null ? "" : loader.getTargetWorker().getNormalCacheKey()) + StringDecoder.decode(""));
            }
            if (AdCoreConfig.isDebug()) {
                LogUtils.logi(logTag, StringDecoder.decode("") + key + StringDecoder.decode("") + cacheSet.toString());
            }
        }
    }

    /**
     * Returns the live set rather than a copy, so changes made by the caller, such as putCacheSet
     * clearing it during a merge, affect this pool.
     */
    protected Set<CachedLoader> getCacheSet(String key) {
        if (key == null) {
            return null;
        }
        if (!cacheMap.containsKey(key)) {
            return null;
        }
        return cacheMap.get(key);
    }
}
