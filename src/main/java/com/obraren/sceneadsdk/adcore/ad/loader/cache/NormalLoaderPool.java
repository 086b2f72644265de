/*
 * Pool keyed by a prefixed normal cache key. Each method adds the same decoded prefix before
 * calling BaseLoaderPool, so all access must go through these methods to reach the same entries.
 * Every stored loader is flagged for the high-ecpm pool before addLoader runs. fetchLoader is the
 * counting take, while peekNormalLoader leaves the quote count unchanged.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import common.helper.text.StringDecoder;

import java.util.Set;

/**
 * 普通缓存池
 */
public final class NormalLoaderPool extends BaseLoaderPool implements LoaderMap {

    public NormalLoaderPool() {
        logTag += StringDecoder.decode("");
    }

    public NormalLoaderPool(String tag) {
        super(tag);
    }

    @Override
    public AdLoader getLoaderBySession(String normalKey, String sessionId) {
        return findBySession(StringDecoder.decode("") + normalKey, sessionId);
    }

    @Override
    public AdLoader fetchLoader(String normalKey) {
        return pollLoader(StringDecoder.decode("") + normalKey);
    }

    @Override
    public boolean containsKey(String normalKey) {
        return hasCache(StringDecoder.decode("") + normalKey);
    }

    @Override
    public AdLoader peekNormalLoader(String normalKey) {
        return takeLoader(StringDecoder.decode("") + normalKey, true);
    }

    @Override
    public Set<CachedLoader> getLoaderSet(String normalKey) {
        return getCacheSet(StringDecoder.decode("") + normalKey);
    }

    @Override
    public void storeLoader(String normalKey, AdLoader adLoader) {
        // storeLoader and replaceLoader share one path, and replaceLoader adds to the key's set
        // without removing any existing loaders.
        replaceLoader(normalKey, adLoader);
    }

    @Override
    public void replaceLoader(String normalKey, AdLoader newLoader) {
        newLoader.setHighEcpmPoolCache();
        addLoader(StringDecoder.decode("") + normalKey, newLoader);
    }

    @Override
    public void mergeLoaderSet(String normalKey, CacheSetSource source) {
        // As in the ad-code pool, the source is queried with the unprefixed key, and putCacheSet
        // empties the source set.
        putCacheSet(StringDecoder.decode("") + normalKey, source.getLoaderSet(normalKey));
    }

    @Override
    public void removeNormalLoader(String normalKey, AdLoader adLoader) {
        removeLoader(StringDecoder.decode("") + normalKey, adLoader);
    }
}
