/*
 * Static hook for a custom AdLoader. It ignores every argument and always returns null, so callers
 * must treat null as "no custom loader" and continue on their normal path.
 */
package com.obraren.sceneadsdk;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

/**
 * 自定义广告加载器：先于各广告联盟的加载器被询问。本 SDK 没有自定义加载器，总是交给
 * {@link com.obraren.sceneadsdk.adcore.ad.loader.AdComponentLoaderFactory}。
 */
public class CustomAdLoaderFactory {

    public static AdLoader createCustomLoader(Context context, AdSource source,
                                              PositionConfigBean.PositionConfigItem configItem,
                                              IAdListener listener, AdWorkerParams params, String position) {
        return null;
    }
}
