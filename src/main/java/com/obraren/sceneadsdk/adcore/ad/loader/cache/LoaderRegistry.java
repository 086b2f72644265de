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
     * @return 返回移除的加载器
     */
    AdLoader removeLoader(String loaderKey);

    /**
     * 判断是否包含对应加载器key的加载器
     * @param targetKey 加载器key
     * @return 是否包含对应加载器key的加载器
     */
    boolean hasLoader(String targetKey);

    /**
     * 放置对应加载器key的加载器到存储库内
     * @param loaderKey 加载器key
     * @param targetLoader 加载器
     */
    void putLoader(String loaderKey, AdLoader targetLoader);


    /**
     * 判断所持有的广告加载器是否包含sessionID
     * @param loaderKey 加载器key
     * @param sessionId 广告请求的唯一标识Id
     * @return true标识包含，false即为不包含
     */
    boolean isBound(String loaderKey, String sessionId);
}
