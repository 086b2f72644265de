package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import obfuscation.strings.decoder.StringDecoder;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;

/**
 * <pre>
 *     @desc : 单个映射
 * </pre>
 */
public interface LoaderRegistry extends CacheSetSource {

    boolean DECODER_LOADED = loadDecoder();

    /**
     * 在接口初始化时调用一次字符串解码器
     */
    static boolean loadDecoder() {
        StringDecoder.decode("");
        return true;
    }

    /**
     * 取出加载器对象
     * @param loaderKey 加载器key
     * @return 加载器
     */
    AdLoader getLoader(String loaderKey);

    /**
     * 移除对应加载器key的加载器
     * @param loaderKey 加载器key
     * @param loader 要移除的加载器
     */
    void removeAdCodeLoader(String loaderKey, AdLoader loader);

    /**
     * 判断是否包含对应加载器key的加载器
     * @param targetKey 加载器key
     * @return 是否包含对应加载器key的加载器
     */
    boolean hasLoader(String targetKey);

    /**
     * 查看（不取出）对应加载器key的加载器
     * @param loaderKey 加载器key
     * @return 加载器
     */
    AdLoader peekLoader(String loaderKey);


    /**
     * 判断加载器key下是否有属于某个 AdWorker 的加载器
     * @param cacheKey AdWorker 的缓存key（getNormalCacheKey）
     * @param loaderKey 加载器key
     * @return true标识包含，false即为不包含
     */
    boolean isBound(String cacheKey, String loaderKey);
}
