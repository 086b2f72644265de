/*
 * Maps an ad source and a position config item to the concrete loader for one ad slot, or returns
 * null when no loader fits. Only one source type is handled. Within it, the position's ad type
 * picks the class: 3, 22 and 23 are checked by if statements and 6 to 13 by the switch. Every
 * loader receives the same six arguments unchanged, so callers must treat null as meaning this
 * source cannot serve this position.
 */
package com.obraren.sceneadsdk.gdtad;

import android.content.Context;

import common.text.decode.StringDecoder;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

/**
 * desc 广告加载工厂类
 */
public class AdLoaderFactory {


    public static AdLoader createLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        // A null source becomes the empty string, so the equals check below fails and null is
        // returned instead of throwing.
        String sourceType = source!=null?source.getSourceType():"";
        // A null config item yields -1, which matches no branch, so a matching source with no item
        // still returns null.
        int adType = positionConfigItem!=null?positionConfigItem.getAdType():-1;

        if (sourceType.equals(StringDecoder.decode("KyU6"))) {
            if (adType == 3) {
                return new TencentSplashAd(context, source, positionConfigItem, adListener, params, sceneAdId);
            }
            if (adType == 22){
                return new GdtInterstitialVideoAd(context, source, positionConfigItem, adListener, params , sceneAdId);
            }
            if (adType == 23) {
                return new TencentRewardVideoAd(context, source, positionConfigItem, adListener, params , sceneAdId);
            }
            // Types outside these cases, such as 5 or 14, reach default and give null.
            switch (adType) {
                case 6:
                    return new GdtBannerAdLoader(context, source, positionConfigItem, adListener, params , sceneAdId);
                case 7:
                    return new NativeUnifiedAdLoader(context ,source, positionConfigItem, adListener, params , sceneAdId);
                case 8:
                    return new SplashAdLoader(context, source, positionConfigItem, adListener, params , sceneAdId);
                case 9:
                    return new InterstitialAdLoader(context, source, positionConfigItem, adListener, params , sceneAdId);
                case 10:
                    return new RewardVideoAdWorker(context, source, positionConfigItem, adListener, params ,sceneAdId);
                case 11:
                    return new TencentInterstitialAd(context, source, positionConfigItem, adListener, params , sceneAdId);
                case 12:
                    return new TencentNativeAd(context, source, positionConfigItem, adListener, params , sceneAdId);
                case 13:
                    return new GdtNativeExpressAd(context, source, positionConfigItem, adListener, params , sceneAdId);
                default:
                    return null;
            }
        }
        return null;
    }

}
