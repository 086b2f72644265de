/*
 * Holds one process-wide map of ad-source ID configs keyed by ad-source name, filled from
 * PositionConfigStore. init or initWithoutContext must run first, or getInstance throws
 * IllegalStateException. Each init call keeps the existing instance but swaps in a fresh map from
 * the store. release empties the current map and then reloads it.
 */
package com.obraren.sceneadsdk.adsource.config.manager;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.loader.cache.PositionConfigStore;
import com.obraren.sceneadsdk.adcore.ad.loader.config.AdSourceIDConfig;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import core.text.codec.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class AdSourceConfigManager {

    public final static String TAG = StringDecoder.decode("");
    private static AdSourceConfigManager instance;

    private Map<String, AdSourceIDConfig> configs = new HashMap<>();

    private AdSourceConfigManager() {

    }

    /**
     * The instance is not created lazily here, so a missing init call shows up as an exception
     * rather than as empty configs.
     */
    public static AdSourceConfigManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(StringDecoder.decode(""));
        }
        return instance;
    }

    public static void initWithoutContext() {
        init(null);
    }

    /**
     * 初始化，必须初始化
     */
    @Deprecated
    public static void init(Context context) {
        if (instance == null) {
            instance = new AdSourceConfigManager();
        }
        instance.configs = PositionConfigStore.getAdSourceIdConfigs();
        LogUtils.logd(TAG, StringDecoder.decode("") + instance.configs.toString());
    }

    /**
     * 清空配置并重新初始化
     */
    public static void release() {
        if (instance != null) {
            instance.configs.clear();
        }
        AdSourceConfigManager.initWithoutContext();
    }

    /**
     * 获取配置
     */
    public AdSourceIDConfig getConfig(String adSourceName) {
        // A store that returned no map and an unknown name both yield null rather than an
        // exception.
        if (configs == null) {
            return null;
        }
        if (!configs.containsKey(adSourceName)) {
            return null;
        }
        return configs.get(adSourceName);
    }

    public Map<String, AdSourceIDConfig> getConfigs() {
        // A new empty map is returned only when no map is held; otherwise callers get the live map
        // itself.
        return configs != null ? configs : new HashMap<>();
    }

}
