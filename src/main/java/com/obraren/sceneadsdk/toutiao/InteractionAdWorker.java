/*
 * Loads and shows a TTAdSdk interaction (interstitial) ad on top of AdSourceWorker's bidding and
 * slot logic. loadAfterInitNormalOrS2S requests the ad with the shared default slot. On load it
 * keeps the ad, records its request id, attaches download and interaction listeners that forward
 * click, dismiss and show to adListener, then signals onAdLoaded. doShow needs both a loaded ad
 * and an activity.
 */
package com.obraren.sceneadsdk.toutiao;

import android.app.Activity;
import android.content.Context;

import strings.codec.runtime.StringDecoder;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 穿山甲插屏广告
 */

public class InteractionAdWorker extends AdSourceWorker {

    /**
     * Set by the load callback; doShow does nothing while this is null.
     */
    private TTInteractionAd interactionAd;
    /**
     * Kept so doShow can attach the same listener again right before showing.
     */
    private TTInteractionAd.AdInteractionListener interactionListener;

    public InteractionAdWorker(Context context, AdSource adSource,
                               PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {

        getTTAdNative().loadInteractionAd(getDefaultAdSlot(), new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error moves on to the next loader and records the code and message.
                // Unlike failLoad in the base, it sends no bidding loss notice.
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decrypt("") + sceneAdId + StringDecoder.decrypt("") + positionId + StringDecoder.decrypt("") + code + StringDecoder.decrypt("") + message);
                loadNext();
                loadFailStat(code + StringDecoder.decrypt("") + message);
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd interactionAd) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decrypt("") + sceneAdId + StringDecoder.decrypt("") + positionId);
                // Keeps the ad for doShow and reads the request id from its media extra info.
                InteractionAdWorker.this.interactionAd = interactionAd;
                loadSuccess(InteractionAdWorker.this.interactionAd.getMediaExtraInfo());
                // 设置监听，接收下载状态回调
                interactionAd.setDownloadListener(new AdDownloadListener(InteractionAdWorker.this));
                // 设置插屏监听，监听各种事件
                interactionListener = new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decrypt(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdDismiss() {
                        // Dismissal of the interstitial is reported to adListener as a close.
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decrypt(""));
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }

                    }

                    @Override
                    public void onAdShow() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decrypt("") + sceneAdId + StringDecoder.decrypt("") + positionId);
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }

                };
                interactionAd.setAdInteractionListener(interactionListener);
                // Both listeners are attached before onAdLoaded, so a show right after loading
                // already has them.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        // Skips silently when the ad has not loaded yet or no activity is given.
        if (interactionAd != null&&activity!=null) {
            interactionAd.setAdInteractionListener(interactionListener);
            interactionAd.showInteractionAd(activity);
        }
    }

    @Override
    protected String getBiddingToken() {
        // The token is built from the same default slot used for loading, so it carries the same
        // code id and sizes.
        return TTAdSdk.getAdManager().getBiddingToken(getDefaultAdSlot(), true, 2);
    }
}
