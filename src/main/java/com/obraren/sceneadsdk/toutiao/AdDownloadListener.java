/*
 * Download listener for TT ads that only stores its AdLoader. FeedNativeAdData creates one for
 * each view registration and passes it to setDownloadListener.
 */
package com.obraren.sceneadsdk.toutiao;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;

/**
 * 穿山甲广告的应用下载监听，记下所属的加载器
 */
public class AdDownloadListener implements TTAppDownloadListener {

    private final AdLoader adLoader;

    public AdDownloadListener(AdLoader adLoader) {
        this.adLoader = adLoader;
    }
}
