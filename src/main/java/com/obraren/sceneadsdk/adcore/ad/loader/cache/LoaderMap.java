package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import obfuscation.strings.decoder.StringDecoder;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;

public interface LoaderMap extends CacheSetSource {

    boolean DECODER_LOADED = loadDecoder();

    /**
     * 在接口初始化时调用一次字符串解码器
     */
    static boolean loadDecoder() {
        StringDecoder.decode("");
        return true;
    }

    /**
     * 放置广告加载器
     * @param key 广告id
     * @param loader 广告加载器
     */
    void storeLoader(String key, AdLoader loader);

    /**
     * 获取广告加载器
     * @param key 广告id
     * @return 广告加载器
     */
    AdLoader fetchLoader(String key);

    /**
     * 是否包含广告id
     * @param key 广告id
     * @return 包含true
     */
    boolean containsKey(String key);

    /**
     * 删除广告加载器
     * @param key 广告id
     * @param loader 要删除的广告加载器
     */
    void removeNormalLoader(String key, AdLoader loader);

    /**
     * 查看（不取出）广告加载器
     * @param key 广告id
     * @return 广告加载器
     */
    AdLoader peekNormalLoader(String key);

    /**
     * 替换广告加载器
     * @param key 广告id
     * @param loaderNew 广告加载器
     */
    void replaceLoader(String key, AdLoader loaderNew);
}
