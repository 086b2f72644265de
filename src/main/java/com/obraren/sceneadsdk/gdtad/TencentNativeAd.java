/*
 * Loads one native ad through NativeUnifiedAD and keeps two related fields. unifiedNativeAd holds
 * the raw SDK item, which serves eCPM, win and loss reports, resume, destroy and the reflective
 * advertiser lookup. nativeAdData holds the UnifiedNativeAd wrapper built from it, which doShow
 * hands to renderNativeInteraction. The load asks for a single ad and uses the first item of the
 * list.
 */
package com.obraren.sceneadsdk.gdtad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import codec.helper.strings.StringDecoder;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.ForwardingAdListener;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.List;

import org.json.JSONObject;

public class TencentNativeAd extends GdtBiddingAdLoader {

    /** 广点通广告数据对象*/
    private NativeUnifiedADData unifiedNativeAd;

    public TencentNativeAd(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, params,sceneAdId);
    }

    /**
     * Reads three named fields in a chain, the last one declared on the superclass of the inner
     * object. It throws if no ad has loaded or if any level is null or lacks the field.
     */
    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Walks the SDK's internal objects by reflection down to the advertiser info
        Object wrappedAd = ReflectUtils.getFieldValue(unifiedNativeAd, unifiedNativeAd.getClass(), StringDecoder.decode(""));
        Object innerAd = ReflectUtils.getFieldValue(wrappedAd, wrappedAd.getClass(), StringDecoder.decode(""));
        return (JSONObject) ReflectUtils.getFieldValue(innerAd, innerAd.getClass().getSuperclass(), StringDecoder.decode(""));
    }


    @Override
    protected void doShow(Activity activity) {
        // The forwarding listener passes events to adListener; the onAdShowed override only calls
        // super, so it behaves like plain forwarding. Rendering runs even when nativeAdData is
        // null.
        if(nativeAdData != null) {
            nativeAdData.setAdListener(new ForwardingAdListener(adListener, null) {

                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                }
            });
        }
        renderNativeInteraction(activity);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

    @Override
    protected void sendWinNotification() {
        if (unifiedNativeAd != null) {
            unifiedNativeAd.sendWinNotification(lossAdLoaderEcpmFen);
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        NativeADUnifiedListener nativeADUnifiedListener = new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // An empty or null list only triggers loadNext, without the loss report or failure
                // count that onNoAD records.
                if(list == null || list.isEmpty()) {
                    loadNext();
                    return;
                }

                // Only the first item is used, matching the single ad requested by loadData(1).
                unifiedNativeAd = list.get(0);
                applyEcpmPrice(unifiedNativeAd.getECPM(), unifiedNativeAd.getECPMLevel());

                VideoOption videoOption = null;
                // When mutedConfig is 0, videoOption stays null. When it is 1, both autoplay and
                // the detail page are muted. Any other non-zero value, for example 2, gives muted
                // = false and unmutes both.
                if(mutedConfig != 0) {
                    boolean muted = mutedConfig == 1;
                    videoOption = new VideoOption.Builder()
                            .setAutoPlayMuted(muted)
                            .setDetailPageMuted(muted)
                            .build();
                }

                // The wrapper is built before loadSucceed and onAdLoaded, so doShow finds it ready
                // once the load is reported.
                nativeAdData  = new UnifiedNativeAd(unifiedNativeAd, videoOption, sceneAdId, getSource().getSourceType(), positionId, adListener);
                loadSucceed = true;

                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                notifyLossToServer("", 0, 3);
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + adError.getErrorCode() + StringDecoder.decode("") + adError.getErrorMsg());
                loadNext();
                loadFailStat(adError.getErrorCode() + StringDecoder.decode("") + adError.getErrorMsg());
            }
        };
        NativeUnifiedAD nativeUnifiedAD;
        // Unlike the interstitial, this loader builds the SDK object with the application context;
        // a null or empty token selects the plain constructor.
        if(TextUtils.isEmpty(s2sToken)) {
            nativeUnifiedAD = new NativeUnifiedAD(application, positionId, nativeADUnifiedListener);
        } else {
            nativeUnifiedAD = new NativeUnifiedAD(application, positionId, nativeADUnifiedListener, s2sToken);
        }
        nativeUnifiedAD.loadData(1);
    }

    @Override
    protected void onDestroy() {
         // Lifecycle calls go to the base first and then to the SDK item when one has loaded;
         // onResume below follows the same order.
         super.onDestroy();
        if(unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(unifiedNativeAd != null) {
            unifiedNativeAd.resume();
        }
    }

    @Override
    protected void sendLossNotification(String winner, int price) {
        if(unifiedNativeAd != null) {
            LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + positionId
                    + StringDecoder.decode("") + winner + StringDecoder.decode("") + price);
            // Same report order as the interstitial: the price, the constant 1, then the winner.
            unifiedNativeAd.sendLossNotification(price, 1, winner);
        }
    }

}
