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


    public static AdLoader createLoader(Context context, AdSource info, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String s2sToken) {
        String sourceType = info!=null?info.getSourceType():"";
        int adType = positionConfigItem!=null?positionConfigItem.getAdType():-1;

        if (sourceType.equals(StringDecoder.decode("KyU6"))) {
            if (adType == 3) {
                return new TencentSplashAd(context, info, positionConfigItem, adListener, params, s2sToken);
            }
            if (adType == 22){
                return new GdtInterstitialVideoAd(context, info, positionConfigItem, adListener, params , s2sToken);
            }
            if (adType == 23) {
                return new TencentRewardVideoAd(context, info, positionConfigItem, adListener, params , s2sToken);
            }
            switch (adType) {
                case 6:
                    return new GdtBannerAdLoader(context, info, positionConfigItem, adListener, params , s2sToken);
                case 7:
                    return new NativeUnifiedAdLoader(context ,info, positionConfigItem, adListener, params , s2sToken);
                case 8:
                    return new SplashAdLoader(context, info, positionConfigItem, adListener, params , s2sToken);
                case 9:
                    return new InterstitialAdLoader(context, info, positionConfigItem, adListener, params , s2sToken);
                case 10:
                    return new RewardVideoAdWorker(context, info, positionConfigItem, adListener, params ,s2sToken);
                case 11:
                    return new TencentInterstitialAd(context, info, positionConfigItem, adListener, params , s2sToken);
                case 12:
                    return new TencentNativeAd(context, info, positionConfigItem, adListener, params , s2sToken);
                case 13:
                    return new GdtNativeExpressAd(context, info, positionConfigItem, adListener, params , s2sToken);
                default:
                    return null;
            }
        }
        return null;
    }

}
