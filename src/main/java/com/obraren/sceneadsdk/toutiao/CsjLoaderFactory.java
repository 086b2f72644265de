/*
 * Maps a position config's ad type to a new TT-based loader for a CSJ source. It returns null for
 * any other source, a missing config, or a type with no case. Each loader receives the same six
 * constructor arguments unchanged, and the factory keeps no state, so every call creates a fresh
 * loader.
 */
package com.obraren.sceneadsdk.toutiao;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.csjcore.CSJSource;

/**
 * 穿山甲加载器工厂：代码位的广告类型 → 头条加载器
 * <p>
 * 表中类型与 AdSourceTypeOldDataManagement 的穿山甲映射一致（1、6、12、15 插屏，2 激励视频，4、8、16、17 信息流，
 * 5 全屏视频，7 开屏，20、21、23 横幅）；自带广告类型的三个加载器取映射之外的类型：3 原生开屏、11 全屏插屏、
 * 22 全屏激励（与广点通同样形态的广告类型一致）。
 */
public final class CsjLoaderFactory {

    /**
     * The private constructor blocks instances; the class is used only through createLoader.
     */
    private CsjLoaderFactory() {
    }

    public static AdLoader createLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem,
                                        IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        // Both checks come first, so getAdType is never read from a null item and a non-CSJ source
        // never gets a TT loader.
        if (!(source instanceof CSJSource) || positionConfigItem == null) {
            return null;
        }
        // Values with no case, such as 9, 10, 13, 14, 18 and 19, anything below 1, and anything
        // above 23, fall to default and return null.
        switch (positionConfigItem.getAdType()) {
            case 1:
                return new InteractionAdWorker(context, source, positionConfigItem, adListener, params, sceneAdId);
            case 2:
                return new RewardVideoAdWorker(context, source, positionConfigItem, adListener, params, sceneAdId);
            case 3:
                // Type 3 gets SplashAdWorker while type 7 gets SplashAdLoader, so the two splash
                // types are built by different classes.
                return new SplashAdWorker(context, source, positionConfigItem, adListener, params, sceneAdId);
            case 4:
                return new NativeAdWorker(context, source, positionConfigItem, adListener, params, sceneAdId);
            case 5:
                return new FullScreenVideoLoader(context, source, positionConfigItem, adListener, params, sceneAdId);
            case 6:
                return new NativeAdLoader(context, source, positionConfigItem, adListener, params, sceneAdId);
            case 7:
                return new SplashAdLoader(context, source, positionConfigItem, adListener, params, sceneAdId);
            case 8:
                return new FeedAd(context, source, positionConfigItem, adListener, params, sceneAdId);
            case 11:
                return new FullScreenInteractionAd(context, source, positionConfigItem, adListener, params, sceneAdId);
            case 12:
                // Example: an item with adType 12 from a CSJSource yields an
                // ExpressInteractionWorker, and the same item with any other source yields null.
                return new ExpressInteractionWorker(context, source, positionConfigItem, adListener, params, sceneAdId);
            case 15:
                return new NativeInteractionAdWorker(context, source, positionConfigItem, adListener, params, sceneAdId);
            case 16:
                return new DrawFeedLoader(context, source, positionConfigItem, adListener, params, sceneAdId);
            case 17:
                return new ExpressDrawFeedWorker(context, source, positionConfigItem, adListener, params, sceneAdId);
            case 20:
                return new ExpressBannerAdWorker(context, source, positionConfigItem, adListener, params, sceneAdId);
            case 21:
                return new ExpressFeedAdWorker(context, source, positionConfigItem, adListener, params, sceneAdId);
            case 22:
                // The unqualified name resolves to the RewardVideoAd2 in this package, not the one
                // under com.quavonex.hongbao.ads.reward.
                return new RewardVideoAd2(context, source, positionConfigItem, adListener, params, sceneAdId);
            case 23:
                return new BannerExpressWorker(context, source, positionConfigItem, adListener, params, sceneAdId);
            default:
                return null;
        }
    }
}
