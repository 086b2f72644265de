/*
 * Chooses the Kuaishou loader class for a position. The check is done first on the source type and
 * then on the ad type number in the position config. A match returns a new loader built from the
 * same arguments, and anything else returns null, so callers must handle null.
 */
package com.obraren.sceneadsdk.kuaishoucore.factory;

import android.content.Context;

import strings.codec.decoder.StringDecoder;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.kuaishoucore.ads.DrawAd;
import com.obraren.sceneadsdk.kuaishoucore.ads.FeedAd;
import com.obraren.sceneadsdk.kuaishoucore.ads.FullScreenVideoAd2;
import com.obraren.sceneadsdk.kuaishoucore.ads.KuaishouFullScreenVideoLoader;
import com.obraren.sceneadsdk.kuaishoucore.ads.KuaishouInterstitialLoader;
import com.obraren.sceneadsdk.kuaishoucore.ads.KuaishouRewardVideoLoader;
import com.obraren.sceneadsdk.kuaishoucore.ads.NativeAd2;
import com.obraren.sceneadsdk.kuaishoucore.ads.SplashAd2;

/**
 * 广告工厂类
 */
public class KuaishouLoaderFactory {
    /**
     * 根据广告源类型和广告类型创建对应的广告加载器
     *
     * @param context            上下文
     * @param adSource           广告源
     * @param positionConfigItem 广告位配置
     * @param listener           广告回调
     * @param params             广告参数
     * @return AdLoader对象，无匹配时返回null
     */
    public static AdLoader create(Context context, AdSource adSource,
                                  PositionConfigBean.PositionConfigItem positionConfigItem,
                                  IAdListener listener, AdWorkerParams params, String sceneAdId) {
        // A null adSource keeps the empty default, which fails the source check, so the result is
        // null.
        String sourceType = "";
        if (adSource != null) {
            sourceType = adSource.getSourceType();
        }
        // -1 matches no case, so a null position config also gives null.
        int adType = -1;
        if (positionConfigItem != null) {
            adType = positionConfigItem.getAdType();
        }

        // Any other source type skips the switch entirely and the method returns null.
        if (sourceType.equals(StringDecoder.decode(""))) {
            // For example, ad type 1 gives the reward video loader, 7 gives the splash loader, 9
            // gives the interstitial loader, and 10 gives the full-screen video loader.
            switch (adType) {
                case 1:
                    return new KuaishouRewardVideoLoader(context, adSource, positionConfigItem, listener, params, sceneAdId);
                case 2:
                    return new FullScreenVideoAd2(context, adSource, positionConfigItem, listener, params, sceneAdId);
                case 3:
                    return new NativeAd2(context, adSource, positionConfigItem, listener, params, sceneAdId);
                case 4:
                    return new FeedAd(context, adSource, positionConfigItem, listener, params, sceneAdId);
                case 5:
                    return new DrawAd(context, adSource, positionConfigItem, listener, params, sceneAdId);
                case 7:
                    // Every case returns, so none of them falls through to the next.
                    return new SplashAd2(context, adSource, positionConfigItem, listener, params, sceneAdId);
//                    ks 的插屏
                case 9:
                    return new KuaishouInterstitialLoader(context, adSource, positionConfigItem, listener, params, sceneAdId);
                case 10:
                    return new KuaishouFullScreenVideoLoader(context, adSource, positionConfigItem, listener, params, sceneAdId);
                // Types not listed, such as 6 or 8, leave the switch and give null.
                default:
                    break;
            }
        }
        return null;
    }
}
