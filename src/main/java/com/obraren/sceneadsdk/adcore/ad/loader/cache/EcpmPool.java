/*
 * A cache pool keyed by ecpm key that adds store, remove, peek and poll operations on top of the
 * shared set operations.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;

/**
 * 高ecpm缓存池
 */
public interface EcpmPool extends CacheSetSource {

    void removeEcpmLoader(String ecpmKey, AdLoader adLoader);

    void cacheEcpmLoader(String ecpmKey, AdLoader adLoader);

    AdLoader peekEcpmLoader(String ecpmKey);

    AdLoader pollEcpmLoader(String ecpmKey);
}
