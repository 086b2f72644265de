/*
 * Loads one native ad through the ad SDK for an ad position and exposes it as FeedNativeAdData for
 * rendering. Instead of the default slot, it builds its own slot, which is used for both the
 * request and the bidding token. The first result is kept in nativeAd, reported through
 * loadSuccess and announced to adListener. Failures or empty results call loadNext so the next
 * source is tried. destroy releases nativeAd before the base class cleans up.
 */
package com.obraren.sceneadsdk.toutiao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import strings.codec.runtime.StringDecoder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class NativeAdLoader extends AdSourceWorker {

    public NativeAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                   IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    /**
     * Null until onNativeAdLoad sets it; getAdvertisersInformation uses it without a check.
     */
    private TTNativeAd nativeAd;

    // Reads the ad's material JSON through the SDK's internal fields
    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Here the material field sits one superclass above the runtime ad class.
        final Field materialMeta = nativeAd.getClass().getSuperclass()
                .getDeclaredField(StringDecoder.decode(""));
        materialMeta.setAccessible(true);
        final Object materialMetaObj = materialMeta.get(nativeAd);

        Class<?> materialMetaClass = materialMetaObj.getClass();
        Method method = materialMetaClass.getDeclaredMethod(StringDecoder.decode(""));

        return (JSONObject) method.invoke(materialMetaObj);
    }

    @Override
    protected String getBiddingToken() {
        // The token is built from the same custom slot as the request; false and 2 are this
        // loader's flag and type.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), false, 2);
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.destroy();
    }

    @Override
    protected void doShow(Activity activity) {
        renderNativeInteraction(activity);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        getTTAdNative().loadNativeAd(buildAdSlot(), new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                loadNext();
                loadFailStat(code + StringDecoder.decode("") + message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // A null or empty list counts as a failure.
                if (list == null || list.isEmpty()) {
                    loadNext();
                    loadFailStat(StringDecoder.decode(""));
                    return;
                }
                nativeAd = list.get(0);
                loadSuccess(nativeAd.getMediaExtraInfo());
                // The data wrapper is built after loadSuccess and before onAdLoaded, so it is
                // ready when listeners run.
                nativeAdData = new FeedNativeAdData(nativeAd, adListener, NativeAdLoader.this);
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    private AdSlot buildAdSlot() {
        // Asks for exactly one ad, with a 600 by 257 image size, native ad type 2 and deep links
        // allowed.
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(2)
                .setAdCount(1);
        // TextUtils.isEmpty covers both null and "", so a bid is attached only when it has
        // content.
        if (!TextUtils.isEmpty(bid)) {
            builder.withBid(bid);
        }
        return builder.build();
    }
}
