/*
 * Loads one self-rendered native ad, wraps it in FeedNativeAdData and leaves drawing to the base
 * class, because doShow only calls renderNativeView. There is no SDK render step, so
 * adListener.onAdLoaded fires as soon as the load returns an ad. Load errors and empty results
 * both record a failure stat and move to the next source. destroy releases the SDK ad before
 * running the base-class teardown.
 */
package com.obraren.sceneadsdk.toutiao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import codec.util.strings.StringDecoder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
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

/**
 * 信息流广告
 */
public class NativeAdWorker extends AdSourceWorker {

    /**
     * Set on a successful load and read by destroy and getAdvertisersInformation.
     */
    private TTNativeAd ttNativeAd;

    public NativeAdWorker(Context context,
                          AdSource adSource,
                          PositionConfigBean.PositionConfigItem positionConfigItem,
                          IAdListener listener,
                          AdWorkerParams params,
                          String sceneAdId) {
        super(context, adSource, positionConfigItem, listener, params, sceneAdId);
    }

    /**
     * Unlike the banner slot, nothing here is measured: it asks for one native ad of type 1 with a
     * fixed image size of 600x257.
     */
    private AdSlot buildNativeSlot() {
        AdSlot.Builder slot = new AdSlot.Builder()
            .setCodeId(positionId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(600, 257)
            .setNativeAdType(1)
            .setAdCount(1);

        // The bid is added only when present, as in the other workers.
        if (!TextUtils.isEmpty(bid)) {
            slot.withBid(bid);
        }

        return slot.build();
    }

    @Override
    protected String getBiddingToken() {
        AdSlot adSlot = buildNativeSlot();
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // Builds the token from the same slot used for loading, passing false and 1.
        return ttAdManager.getBiddingToken(adSlot, false, 1);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        TTAdNative ttAdNative = getTTAdNative();
        AdSlot adSlot = buildNativeSlot();
        ttAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                // Here loadNext is called before loadFailStat, the reverse of the order in the
                // express banner's onError.
                loadNext();
                loadFailStat(code + StringDecoder.decode("") + message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // A null or empty list counts as a failure and records a decoded failure message.
                if (list == null || list.isEmpty()) {
                    loadNext();
                    loadFailStat(StringDecoder.decode(""));
                } else {
                    ttNativeAd = list.get(0);
                    loadSuccess(ttNativeAd.getMediaExtraInfo());
                    // nativeAdData is the base-class field that holds the wrapper, built from the
                    // ad, the listener and this worker.
                    nativeAdData = new FeedNativeAdData(ttNativeAd, adListener, NativeAdWorker.this);
                    LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                }
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        renderNativeView();
    }

    @Override
    public void destroy() {
        // The SDK ad is destroyed but not nulled before the base-class destroy runs.
        if (ttNativeAd != null) {
            ttNativeAd.destroy();
        }

        super.destroy();
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Unlike the other workers, the private field is looked up on the superclass of the ad's
        // runtime class; the value's no-argument method is then expected to return a JSONObject.
        Field declaredField = ttNativeAd.getClass().getSuperclass().getDeclaredField(StringDecoder.decode(""));
        declaredField.setAccessible(true);
        Object component = declaredField.get(ttNativeAd);
        Method method = component.getClass().getDeclaredMethod(StringDecoder.decode(""));
        return (JSONObject) method.invoke(component);
    }
}
