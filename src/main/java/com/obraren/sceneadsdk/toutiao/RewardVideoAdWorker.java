/*
 * Loads one rewarded video using the base-class default slot and shows it full screen in the given
 * activity. On load it stores the ad, reports loadSuccess, and installs a download listener and a
 * reward interaction listener, then sends onAdLoaded right away without waiting for the cache
 * callbacks. The interaction callbacks pass SDK events on to adListener, and
 * VideoAdFloatController shows a tip while the video plays and hides it on close, completion or
 * error. doShow installs the listener again before showing.
 */
package com.obraren.sceneadsdk.toutiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import codec.util.strings.StringDecoder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obraren.sceneadsdk.adcore.ad.controller.VideoAdFloatController;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 激励视频
 */
public class RewardVideoAdWorker extends AdSourceWorker {

    /**
     * Null until a load succeeds; doShow returns early while it is null.
     */
    private TTRewardVideoAd ttRewardVideoAd;
    /**
     * Kept so that doShow can install the same listener again before each show.
     */
    private TTRewardVideoAd.RewardAdInteractionListener rewardInteractionListener;


    public RewardVideoAdWorker(Context context,
                               AdSource adSource,
                               PositionConfigBean.PositionConfigItem positionConfigItem,
                               IAdListener listener,
                               AdWorkerParams params,
                               String sceneAdId) {
        super(context, adSource, positionConfigItem, listener, params, sceneAdId);
    }

    @Override
    protected boolean isVideo() {
        // Marks this worker as a video source for the base class.
        return true;
    }

    @Override
    protected String getBiddingToken() {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // Uses getDefaultAdSlot, the same slot the load uses, with the arguments true and 7.
        return ttAdManager.getBiddingToken(getDefaultAdSlot(), true, 7);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        TTAdNative ttAdNative = getTTAdNative();
        AdSlot adSlot = getDefaultAdSlot();
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Logs this worker's identity, sceneAdId, positionId, code and message, then moves
                // to the next source before recording the failure stat.
                LogUtils.loge(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecoder.decode("") + sceneAdId +
                    StringDecoder.decode("") + positionId + StringDecoder.decode("") + code + StringDecoder.decode("") + message);

                loadNext();
                loadFailStat(code + StringDecoder.decode("") + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtils.logi(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecoder.decode("") + sceneAdId +
                    StringDecoder.decode("") + positionId);

                // The ad is stored before loadSuccess reads its media extra info.
                ttRewardVideoAd = ad;
                loadSuccess(ttRewardVideoAd.getMediaExtraInfo());

                ad.setDownloadListener(new AdDownloadListener(RewardVideoAdWorker.this));
                rewardInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + sceneAdId +
                            StringDecoder.decode("") + positionId);
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                        // The tip text comes from params.getVideoTips, or an empty literal when
                        // params is null.
                        VideoAdFloatController.getIns(application).showTip(params != null ? params.getVideoTips() : "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        // On close the listener gets onRewardFinish and then onAdClosed, in that
                        // order. The tip is hidden whether or not a listener is set.
                        LogUtils.logi(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onRewardFinish();
                            adListener.onAdClosed();
                        }
                        VideoAdFloatController.getIns(application).hideTip();
                    }

                    @Override
                    public void onVideoComplete() {
                        // Completion also hides the tip, so onAdClose hiding it again is a repeat
                        // call.
                        LogUtils.logi(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }

                        VideoAdFloatController.getIns(application).hideTip();
                    }

                    @Override
                    public void onVideoError() {
                        // A playback error hides the tip, records a show failure and reports
                        // onAdShowFailed. No loadNext is called here.
                        LogUtils.logi(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecoder.decode("") + sceneAdId +
                            StringDecoder.decode("") + positionId);
                        VideoAdFloatController.getIns(application).hideTip();
                        showFailStat(StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdShowFailed();
                        }
                    }

                    // Left empty, so a reward reaches the caller only through onRewardVerify.
                    @Override
                    public void onRewardArrived(boolean verified, int rewardType, Bundle extra) {

                    }

                    @Override
                    @Deprecated
                    public void onRewardVerify(boolean verified, int amount, String name, int errorCode, String errorMsg) {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        // onStimulateSuccess is sent only when the SDK reports the reward as
                        // verified; the amount, name and error values are ignored.
                        if (adListener != null && verified) {
                            adListener.onStimulateSuccess();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (adListener != null) {
                            adListener.onSkippedVideo();
                        }
                    }
                };
                ad.setRewardAdInteractionListener(rewardInteractionListener);

                // The load is reported as soon as the ad object arrives; the cache callbacks below
                // do nothing.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        // Does nothing when no ad is loaded or no activity is given, and reports no failure in
        // that case.
        if (ttRewardVideoAd == null || activity == null) {
            return;
        }
        ttRewardVideoAd.setRewardAdInteractionListener(rewardInteractionListener);
        ttRewardVideoAd.showRewardVideoAd(activity);
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Reads a private field of the ad object by reflection and calls a no-argument method on
        // its value. It throws if the ad is null or a name is not found.
        Field declaredField = ttRewardVideoAd.getClass().getDeclaredField(StringDecoder.decode(""));
        declaredField.setAccessible(true);
        Object component = declaredField.get(ttRewardVideoAd);
        Method method = component.getClass().getDeclaredMethod(StringDecoder.decode(""));
        return (JSONObject) method.invoke(component);
    }
}
