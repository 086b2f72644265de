/*
 * Loads and shows one draw-feed video ad for an ad position through the ad SDK, as one worker in
 * the base class's chain of ad sources. loadAfterInitNormalOrS2S requests ads with the default
 * slot. On success it keeps the first ad in drawFeedAd, reports it, wraps it in FeedNativeAdData
 * and notifies adListener. Errors and empty results hand control to the next source through
 * loadNext. doShow and getAdvertisersInformation read drawFeedAd, so they rely on an earlier
 * successful load.
 */
package com.obraren.sceneadsdk.toutiao;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import strings.codec.runtime.StringDecoder;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.view.style.INativeAdRender;
import com.obraren.sceneadsdk.adcore.ad.view.style.VideoDrawStyle;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class DrawFeedLoader extends AdSourceWorker {

    public DrawFeedLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                   IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    /**
     * Null until onDrawFeedAdLoad sets it; doShow and getAdvertisersInformation use it without a
     * null check.
     */
    private TTDrawFeedAd drawFeedAd;

    // Reads the ad's material JSON through the SDK's internal fields
    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // getDeclaredField only sees fields declared on that exact class, so the lookup walks two
        // superclasses up from the runtime ad class. If the ad's class hierarchy changes, a
        // NoSuchFieldException propagates through the throws clause.
        final Field materialMeta = drawFeedAd.getClass().getSuperclass().getSuperclass()
                .getDeclaredField(StringDecoder.decode(""));
        materialMeta.setAccessible(true);
        final Object materialMetaObj = materialMeta.get(drawFeedAd);

        Class<?> materialMetaClass = materialMetaObj.getClass();
        // A no-argument method declared on the field value's own class is invoked, and its result
        // is cast to JSONObject.
        Method method = materialMetaClass.getDeclaredMethod(StringDecoder.decode(""));

        return (JSONObject) method.invoke(materialMetaObj);
    }

    @Override
    protected String getBiddingToken() {
        // The false flag and type code 9 are this loader's own; the full-screen loader passes true
        // and 8.
        return TTAdSdk.getAdManager().getBiddingToken(getDefaultAdSlot(), false, 9);
    }

    @Override
    public void destroy() {
        if (drawFeedAd != null) {
            drawFeedAd.destroy();
        }
        super.destroy();
    }

    @Override
    protected void doShow(Activity activity) {
        if (activity != null) {
            // A null activity skips this step, but the view is still rendered.
            drawFeedAd.setActivityForDownloadApp(activity);
        }
        renderNativeView();
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        getTTAdNative().loadDrawFeedAd(getDefaultAdSlot(), new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failure first moves on to the next source, then records the code and message
                // in the failure stats.
                loadNext();
                loadFailStat(code + StringDecoder.decode("") + message);
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                // A null or empty list is handled exactly like onError.
                if (list == null || list.isEmpty()) {
                    loadNext();
                    loadFailStat(StringDecoder.decode(""));
                    return;
                }
                // Only the first ad is used, even when more are returned.
                drawFeedAd = list.get(0);
                // loadSuccess runs before nativeAdData is built and before onAdLoaded, so
                // listeners always see the data already in place.
                loadSuccess(drawFeedAd.getMediaExtraInfo());
                drawFeedAd.setCanInterruptVideoPlay(true);
                nativeAdData = new FeedNativeAdData(drawFeedAd, adListener, DrawFeedLoader.this);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected INativeAdRender wrapperRender(INativeAdRender wrappedRender) {
        // The base class wraps the render first; a render that is already a VideoDrawStyle comes
        // back unchanged and is not wrapped again.
        wrappedRender = super.wrapperRender(wrappedRender);

        if (wrappedRender instanceof VideoDrawStyle) {
            return wrappedRender;
        }

        // Without params or a banner container there is no view to host the video, so the base
        // render is kept.
        ViewGroup bannerContainer = params == null ? null : params.getBannerContainer();
        if (bannerContainer == null) {
            return wrappedRender;
        }

        VideoDrawStyle render = new VideoDrawStyle(application, bannerContainer);
        // Button colours replace the style's defaults only when given; a text colour of 0 counts
        // as unset and is skipped.
        if (params.getDrawVideoBtnColors() != null) {
            render.setBtnBackgroundColors(params.getDrawVideoBtnColors());
        }
        if (params.getDrawVideoBtnTextColor() != 0) {
            render.setBtnTextColor(params.getDrawVideoBtnTextColor());
        }
        return render;
    }
}
