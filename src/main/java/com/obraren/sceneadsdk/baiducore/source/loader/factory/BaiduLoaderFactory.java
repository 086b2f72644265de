/*
 * Chooses which Baidu loader class to build for an ad source and a position configuration. A
 * loader is returned only when the source type equals one decoded constant and the ad type has a
 * matching case; otherwise the result is null. Every branch passes the same six arguments straight
 * to the chosen constructor, so the only thing that selects the loader is the integer ad type
 * code.
 */
package com.obraren.sceneadsdk.baiducore.source.loader.factory;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.baiducore.ads.BaiduBannerLoader;
import com.obraren.sceneadsdk.baiducore.ads.BaiduFeedAd;
import com.obraren.sceneadsdk.baiducore.ads.BaiduFeedVideoAd;
import com.obraren.sceneadsdk.baiducore.ads.BaiduFullScreenVideoAd;
import com.obraren.sceneadsdk.baiducore.ads.BaiduInteractionAd;
import com.obraren.sceneadsdk.baiducore.ads.BaiduInterstitialAdWorker;
import com.obraren.sceneadsdk.baiducore.ads.BaiduNativeBannerLoader;
import com.obraren.sceneadsdk.baiducore.ads.BaiduNativeLoader;
import com.obraren.sceneadsdk.baiducore.ads.BaiduNativeLoader2;
import com.obraren.sceneadsdk.baiducore.ads.BaiduRewardVideoAdWorker;
import com.obraren.sceneadsdk.baiducore.ads.BaiduRewardVideoLoader;
import com.obraren.sceneadsdk.baiducore.ads.BaiduSplashAdWorker;
import com.obraren.sceneadsdk.baiducore.ads.BaiduStubNativeLoader;
import util.text.codec.StringDecoder;

/**
 * 百度广告加载器工厂
 *
 */
public class BaiduLoaderFactory {

    /**
     * 创建广告加载器
     * @return 广告加载器 找不到返回null
     */
    public static AdLoader createLoader(Context context, AdSource adSource,
                                        PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener,
                                        AdWorkerParams adWorkerParams, String sceneAdId) {
        // A null adSource becomes an empty type string, so the equals call below never runs on
        // null.
        String source = adSource != null ? adSource.getSourceType() : "";
        // A null configuration gives -1, which no case matches, so it falls to default and returns
        // null.
        int type = positionConfigItem != null ? positionConfigItem.getAdType() : -1;

        // Any source type other than the decoded constant stops here before the ad type is looked
        // at.
        if (!source.equals(StringDecoder.decode(""))) {
            return null;
        } else {
            // Codes 2 through 14 each map to exactly one loader; codes below 2, above 14, or the
            // -1 fallback all return null.
            switch (type) {
                case 2:
                    return new BaiduSplashAdWorker(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 3:
                    return new BaiduNativeLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 4:
                    // Type 4 builds BaiduNativeLoader2, the native feed loader that handles bid
                    // win and loss reports.
                    return new BaiduNativeLoader2(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 5:
                    return new BaiduNativeBannerLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 6:
                    return new BaiduRewardVideoLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 7:
                    return new BaiduBannerLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 8:
                    return new BaiduInteractionAd(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 9:
                    return new BaiduStubNativeLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 10:
                    return new BaiduInterstitialAdWorker(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 11:
                    return new BaiduRewardVideoAdWorker(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 12:
                    return new BaiduFeedVideoAd(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 13:
                    return new BaiduFeedAd(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 14:
                    return new BaiduFullScreenVideoAd(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                default:
                    // Callers must handle null here, since no loader exists for this type code.
                    return null;
            }
        }
    }
}
