/*
 * Wraps an AdLoader with the elapsed-realtime moment it entered the cache, so cached loaders can
 * be ranked for selection and checked for expiry. of() stamps the time and also pushes it into the
 * loader through setCacheTime. compareTo ranks wrapped loaders, with a negative result meaning
 * this one is preferred. isExpired measures the stamp against the loader's own expiry, given in
 * minutes.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import android.os.SystemClock;

import obfuscation.strings.decoder.StringDecoder;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;

/**
 * <pre>
 *     @desc : 对AdLoader的一层代理对象，记录缓存时间
 * </pre>
 */
public class CachedLoader implements Comparable<CachedLoader> {

    public final AdLoader loader;

    /**
     * 缓存的时间
     */
    private final long cacheTime;

    /**
     * The loader receives the same timestamp, so code holding only the AdLoader sees the cache
     * time too.
     */
    private CachedLoader(AdLoader loader, long cacheTime) {
        this.loader = loader;
        this.cacheTime = cacheTime;
        loader.setCacheTime(cacheTime);
    }

    /**
     * 优先级S为0的加载器只按ecpm排序
     */
    private boolean isTopPriority(AdLoader loader) {
        return loader != null && loader.getPriorityS() == 0;
    }

    /**
     * 提供对AdLoader进行缓存时的这个类进行包装的方法
     *
     * @param loader 需要进行缓存处理的加载器
     * @return 对这个加载器包装后的缓存加载器
     */
    public static CachedLoader of(AdLoader loader) {
        // elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes do not shift
        // expiry.
        return new CachedLoader(loader, SystemClock.elapsedRealtime());
    }

    /**
     * 对缓存的广告加载器 AdLoader 进行优先级定义
     * * 排序逻辑：
     * * 1. 两者都来自共享代码位池时按ecpm降序
     * * 2. 两者都来自高ecpm代码位池时按ecpm降序
     * * 3. 任一方优先级 S 为0时按ecpm降序
     * * 4. 优先级 S 逐级递增
     * * 5. 权重 L 逐级递增
     * * 6. 最后按hashCode比较
     *
     * @param o the object to be compared.
     * @return int 优先级结果
     */
    @Override
    public int compareTo(CachedLoader o) {
        // Example: two share-pool loaders with ecpm 12 and 8 return -1 for the 12 one. With equal
        // ecpm the pool rules fall through to the later checks.
        AdLoader l1 = loader;
        AdLoader l2 = o.loader;
        if (l1 == l2) {
            return 0;
        }
        if (l1.isAdCodeSharePoolCache() && l2.isAdCodeSharePoolCache()) {
            if (l1.getEcpm() > l2.getEcpm()) {
                return -1;
            } else if (l1.getEcpm() < l2.getEcpm()) {
                return 1;
            }
        }
        if (l1.isHighEcpmPoolCache() && l2.isHighEcpmPoolCache()) {
            if (l1.getEcpm() > l2.getEcpm()) {
                return -1;
            } else if (l1.getEcpm() < l2.getEcpm()) {
                return 1;
            }
        }
        // Example: an S 0 loader with ecpm 5 against an S 2 loader with ecpm 9 puts the S 2 loader
        // first, because ecpm alone decides here.
        if ((isTopPriority(l1) || isTopPriority(l2)) && l1.getEcpm() != l2.getEcpm()) {
            return l1.getEcpm() > l2.getEcpm() ? -1 : 1;
        }
        if (l1.getPriorityS() < l2.getPriorityS()) {
            return -1;
        }
        if (l1.getPriorityS() > l2.getPriorityS()) {
            return 1;
        }
        if (l1.getWeightL() < l2.getWeightL()) {
            return -1;
        }
        if (l1.getWeightL() > l2.getWeightL()) {
            return 1;
        }
        // The hashCode tie-break keeps distinct loaders with identical rankings from comparing
        // equal unless their hash codes collide.
        return Integer.compare(l1.hashCode(), l2.hashCode());
    }

    /**
     * 判断缓存是否过期
     *
     * @return true 过期
     */
    public boolean isExpired() {
        long currentTime = SystemClock.elapsedRealtime();
        // Expiry is in minutes: with 30, the loader expires once 1,800,000 ms have passed since
        // of() was called.
        return currentTime - cacheTime >= loader.getCacheExpireTime() * 60L * 1000L;
    }

    @Override
    public String toString() {
        // The target worker's normal cache key is appended only when a target worker is set,
        // otherwise an empty string.
        return StringDecoder.decode("")
                + loader.getPriorityS() +
                StringDecoder.decode("")
                + loader.getWeightL() +
                StringDecoder.decode("")
                + loader.getPositionId() +
                StringDecoder.decode("")
                + loader.getSource().getSourceType() +
                StringDecoder.decode("")
                + loader.getEcpm() + '}' +
                StringDecoder.decode("")
                + (loader.getTargetWorker() == null ? "" : loader.getTargetWorker().getNormalCacheKey())
                + StringDecoder.decode("");
    }
}
