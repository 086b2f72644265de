/*
 * Keeps one process-wide global config. The constructor loads the stored copy first, then asks the
 * server for a fresh one and, on success, swaps it in and stores it for the next start. Every
 * getter reads the current bean once into a local and falls back to zero, null or a default item
 * when the bean or field is missing, so callers work before any config has arrived.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.config;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.controller.PositionConfigController;
import com.obraren.sceneadsdk.adcore.ad.loader.cache.PositionConfigStore;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.math.BigDecimal;

/**
 * 全局广告配置：先用 MMKV 里缓存的一份，再向 SDK 后台请求最新的一份并缓存
 */
public class GlobalConfigManager {

    private static final String TAG = "GlobalConfigManager";

    private static volatile GlobalConfigManager instance;

    /**
     * volatile so a bean replaced inside the request callback is seen by threads that read it
     * through the getters.
     */
    private volatile GlobalConfigBean config;

    private GlobalConfigManager() {
        config = PositionConfigStore.getGlobalConfig();
        Context context = AdCoreConfig.getContext();
        // With no application context yet, no request is made, and since the singleton is built
        // only once it then keeps the stored copy for good; AdCoreConfig.init must run before the
        // first getInstance.
        if (context != null) {
            PositionConfigController.getInstance(context).fetchGlobalConfig(new NetCallback<GlobalConfigBean>() {
                @Override
                public void onSuccess(GlobalConfigBean bean) {
                    // A null result keeps the previous bean instead of clearing it.
                    if (bean != null) {
                        config = bean;
                        PositionConfigStore.saveGlobalConfig(bean);
                    }
                }

                @Override
                public void onFail(String msg) {
                    LogUtils.logw(TAG, "global config request failed: " + msg);
                }
            });
        }
    }

    /**
     * Double-checked locking on the class, paired with the volatile instance field.
     */
    public static GlobalConfigManager getInstance() {
        if (instance == null) {
            synchronized (GlobalConfigManager.class) {
                if (instance == null) {
                    instance = new GlobalConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 广告位类型对应的配置，没有配置时用默认值
     */
    public GlobalConfigBean.GlobalConfigItem getGlobalConfigItem(int adPositionType) {
        // Copied to a local so a concurrent swap cannot change the bean between the null check and
        // the loop.
        GlobalConfigBean bean = config;
        if (bean != null && bean.configs != null) {
            for (GlobalConfigBean.GlobalConfigItem item : bean.configs) {
                if (item != null && item.adPositionType == adPositionType) {
                    return item;
                }
            }
        }
        // A fresh default item each call; a matched item is the config's own object, so changes to
        // it affect every later caller.
        GlobalConfigBean.GlobalConfigItem item = new GlobalConfigBean.GlobalConfigItem();
        item.adPositionType = adPositionType;
        return item;
    }

    public GlobalConfigBean.StratifyConfig getStratifyConfig() {
        GlobalConfigBean bean = config;
        return bean != null ? bean.stratifyConfig : null;
    }

    public BigDecimal getLossEcpmIncrement() {
        GlobalConfigBean bean = config;
        return bean != null && bean.lossEcpmIncrement != null ? bean.lossEcpmIncrement : BigDecimal.ZERO;
    }

    public BigDecimal getWinEcpmIncrement() {
        GlobalConfigBean bean = config;
        return bean != null && bean.winEcpmIncrement != null ? bean.winEcpmIncrement : BigDecimal.ZERO;
    }

    public int getBiddingMode() {
        GlobalConfigBean bean = config;
        return bean != null ? bean.biddingMode : 0;
    }

    /**
     * Static and goes through getInstance, so the first call can create the manager and start the
     * request.
     */
    public static boolean isEcpmThresholdEnabled() {
        GlobalConfigBean bean = getInstance().config;
        return bean != null && bean.ecpmThresholdEnabled;
    }

    public static Double getEcpmThreshold() {
        GlobalConfigBean bean = getInstance().config;
        return bean != null ? bean.ecpmThreshold : null;
    }
}
