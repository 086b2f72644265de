/*
 * Pool keyed by raw ecpm keys, with no prefix added; each operation is forwarded to
 * BaseLoaderPool. Its merge differs from the other pools: when an ecpm threshold is enabled and
 * set, source loaders whose ecpm reaches it are moved to the shared ad-code pool under their
 * position type, and only the rest are merged here.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigManager;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import common.helper.text.StringDecoder;

import java.util.HashSet;
import java.util.Set;

/**
 * ecpm 缓存池
 */
public final class EcpmLoaderPool extends BaseLoaderPool implements EcpmPool {

    public EcpmLoaderPool() {
        // The no-arg constructor, used for the process-wide instance, appends its own suffix to
        // the base log tag.
        logTag += StringDecoder.decode("");
    }

    public EcpmLoaderPool(String tag) {
        super(tag);
    }

    @Override
    public AdLoader getLoaderBySession(String ecpmKey, String sessionId) {
        return findBySession(ecpmKey, sessionId);
    }

    @Override
    public void removeEcpmLoader(String ecpmKey, AdLoader adLoader) {
        removeLoader(ecpmKey, adLoader);
    }

    @Override
    public Set<CachedLoader> getLoaderSet(String ecpmKey) {
        return getCacheSet(ecpmKey);
    }

    @Override
    public void cacheEcpmLoader(String ecpmKey, AdLoader adLoader) {
        addLoader(ecpmKey, adLoader);
    }

    @Override
    public AdLoader peekEcpmLoader(String ecpmKey) {
        return takeLoader(ecpmKey, true);
    }

    @Override
    public void storeLoader(String ecpmKey, AdLoader adLoader) {
        cacheEcpmLoader(ecpmKey, adLoader);
    }

    @Override
    public AdLoader pollEcpmLoader(String ecpmKey) {
        return pollLoader(ecpmKey);
    }

    @Override
    public void mergeLoaderSet(String sharedPoolKey, CacheSetSource source) {
        // When the source is another pool, this is that pool's live set, so the removals below and
        // the clear in putCacheSet empty it.
        Set<CachedLoader> cacheSet = source.getLoaderSet(sharedPoolKey);
        if (cacheSet == null || cacheSet.isEmpty()) {
            LogUtils.logi(logTag, StringDecoder.decode("") + sharedPoolKey + StringDecoder.decode(""));
        } else {
            if (GlobalConfigManager.isEcpmThresholdEnabled()) {
                Double ecpm = GlobalConfigManager.getEcpmThreshold();
                if (ecpm != null) {
                    double filterEcpm = ecpm;
                    LogUtils.logd(logTag, StringDecoder.decode("") + filterEcpm);
                    // ecpm 达到阈值的广告转入广告位共享缓存池
                    Set<CachedLoader> needAddShared = new HashSet<>();
                    for (CachedLoader item : cacheSet) {
                        AdLoader loader = item.loader;
                        int positionType = loader.getPositionType();
                        // The comparison is inclusive: with a threshold of 50.0, a loader at 50.0
                        // moves to the shared pool while one at 49.9 stays here.
                        if (loader.getEcpm() >= filterEcpm) {
                            LogUtils.logd(logTag, loader.getPositionId() + StringDecoder.decode("") + loader.getEcpm() + StringDecoder.decode("") + filterEcpm);
                            // storeLoader on the shared pool flags the loader as shared-pool cache
                            // and applies addLoader's filters, yet the item is still removed
                            // below, so a loader those filters reject ends up in neither pool.
                            getAdCodePool().storeLoader(String.valueOf(positionType), item.loader);
                            needAddShared.add(item);
                        }
                    }
                    // Moved loaders are taken out after the loop so they are not merged into this
                    // pool as well.
                    if (!needAddShared.isEmpty()) {
                        for (CachedLoader cachedLoader : needAddShared) {
                            cacheSet.remove(cachedLoader);
                        }
                    }
                } else {
                    LogUtils.logd(logTag, StringDecoder.decode(""));
                }
            } else {
                LogUtils.logd(logTag, StringDecoder.decode(""));
            }
            // When the threshold is disabled or null, no filtering happens and every loader in the
            // source set is merged here.
            putCacheSet(sharedPoolKey, cacheSet);
        }
    }

}
