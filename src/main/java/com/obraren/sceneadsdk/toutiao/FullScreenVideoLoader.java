/*
 * Loads a full-screen video ad for one ad position and plays it in an activity, as one worker in
 * the base class's chain of sources. On load it stores videoAd, reports success and attaches a
 * download listener. It also builds interactionListener, which relays show, click, close,
 * completion and skip to adListener and shows or hides the floating video tip. doShow sets that
 * listener again and plays the ad, but only after a load has succeeded. Errors log the scene and
 * position, then pass control to the next source.
 */
package com.obraren.sceneadsdk.toutiao;

import android.app.Activity;
import android.content.Context;

import strings.codec.runtime.StringDecoder;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.obraren.sceneadsdk.adcore.ad.controller.VideoAdFloatController;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class FullScreenVideoLoader extends AdSourceWorker {

    public FullScreenVideoLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                          IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    /**
     * Both fields are assigned together in onFullScreenVideoAdLoad and stay null until then.
     */
    private TTFullScreenVideoAd videoAd;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    // Reads the ad's material JSON through the SDK's internal fields
    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Unlike the draw and native loaders, the material field is looked up on the runtime ad
        // class itself, with no superclass walk. It fails if videoAd is still null.
        final Field materialMeta = videoAd.getClass()
                .getDeclaredField(StringDecoder.decode(""));
        materialMeta.setAccessible(true);
        final Object materialMetaObj = materialMeta.get(videoAd);

        Class<?> materialMetaClass = materialMetaObj.getClass();
        Method method = materialMetaClass.getDeclaredMethod(StringDecoder.decode(""));

        return (JSONObject) method.invoke(materialMetaObj);
    }

    @Override
    protected String getBiddingToken() {
        // true and 8 are this loader's flag and type code for the bidding token.
        return TTAdSdk.getAdManager().getBiddingToken(getDefaultAdSlot(), true, 8);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        getTTAdNative().loadFullScreenVideoAd(getDefaultAdSlot(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.loge(AD_LOG_TAG, toString() + StringDecoder.decode("") + sceneAdId +
                        StringDecoder.decode("") + positionId + StringDecoder.decode("") + code + StringDecoder.decode("") + message);
                // Same order as the other loaders: try the next source, then record the failure.
                loadNext();
                loadFailStat(code + StringDecoder.decode("") + message);
            }

            // The overload that receives the ad is left empty; only the no-argument cached
            // callback logs.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onFullScreenVideoCached() {
                LogUtils.logi(AD_LOG_TAG, toString() + StringDecoder.decode(""));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                LogUtils.logi(AD_LOG_TAG, toString() + StringDecoder.decode("") + sceneAdId + StringDecoder.decode("") + positionId);
                // videoAd must be set before loadSuccess and before the listener setup, because
                // both read it.
                videoAd = ttFullScreenVideoAd;
                loadSuccess(ttFullScreenVideoAd.getMediaExtraInfo());

                videoAd.setDownloadListener(new AdDownloadListener(FullScreenVideoLoader.this));
                interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + sceneAdId + StringDecoder.decode("") + positionId);
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                        // The tip is shown on every show; with no params, an empty tip text is
                        // passed.
                        VideoAdFloatController.getIns(application)
                                .showTip(params == null ? "" : params.getVideoTips());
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
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            // On close, the reward is reported as finished before the close
                            // itself, whether or not the video played to the end.
                            adListener.onRewardFinish();
                            adListener.onAdClosed();
                        }
                        // The tip is hidden here and again in onVideoComplete, so whichever event
                        // comes first clears it.
                        VideoAdFloatController.getIns(application).hideTip();
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }
                        VideoAdFloatController.getIns(application).hideTip();
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onSkippedVideo();
                        }
                    }
                };
                // The listener is set on load and again in doShow, so every show goes through this
                // relay.
                videoAd.setFullScreenVideoAdInteractionListener(interactionListener);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected boolean isVideo() {
        return true;
    }

    @Override
    protected void doShow(Activity activity) {
        // Without a loaded ad or an activity, nothing happens and no show callbacks fire.
        if (videoAd != null && activity != null) {
            videoAd.setFullScreenVideoAdInteractionListener(interactionListener);
            videoAd.showFullScreenVideoAd(activity);
        }
    }
}
