/*
 * Loads one rewarded video ad from KsAdSDK and later shows it. The base loader decides when
 * loading starts; loadAfterInitNormalOrS2S checks that the SDK is ready, then loads with the scene
 * from buildScene and keeps the first returned ad in rewardVideoAd. doShow connects the SDK's
 * playback and reward callbacks to adListener and plays the stored ad. Reward verification is
 * passed on as onStimulateSuccess, and playback errors are recorded as show failures.
 * getAdvertisersInformation reads a private field of the stored ad by reflection for statistics.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import strings.codec.runtime.StringDecoder;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.KsExtraRewardType;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 快手激励视频
 *
 */
public class KuaishouRewardVideoLoader extends KuaishouBaseLoader {

    /**
     * Null until a load returns an ad; read by doShow and getAdvertisersInformation.
     */
    private KsRewardVideoAd rewardVideoAd;

    public KuaishouRewardVideoLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
        IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void doShow(Activity activity) {
        // Without a loaded, still-enabled ad and a non-null activity the call does nothing and
        // sends no callback.
        if (rewardVideoAd != null && rewardVideoAd.isAdEnable() && activity != null) {
            // The listener is set on each show so callbacks reach the adListener current at that
            // moment.
            rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdClicked() {
                    LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                }

                @Override
                public void onPageDismiss() {
                    LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    if (adListener != null) {
                        // Dismissing the page reports reward finish and then close, in that order.
                        adListener.onRewardFinish();
                        adListener.onAdClosed();
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + extra);
                    // A playback error records a show-failure stat with code and extra, then tells
                    // adListener the show failed.
                    showFailStat(code + StringDecoder.decode("") + extra);
                    if (adListener != null) {
                        adListener.onAdShowFailed();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    if (adListener != null) {
                        adListener.onVideoFinish();
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    if (adListener != null) {
                        // The start of playback is what counts as the ad being shown.
                        adListener.onAdShowed();
                    }
                }

                @Override
                public void onVideoSkipToEnd(long playDuration) {
                    LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    if (adListener != null) {
                        // Skipping to the end is reported as a skipped video; the play duration is
                        // not used.
                        adListener.onSkippedVideo();
                    }
                }

                @Override
                public void onRewardVerify() {
                    LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    if (adListener != null) {
                        // The SDK's reward verification is the point at which the listener is told
                        // the reward was earned.
                        adListener.onStimulateSuccess();
                    }
                }

                @Override
                public void onExtraRewardVerify(@KsExtraRewardType int extraRewardType) {

                }

                @Override
                public void onRewardStepVerify(int taskType, int currentTaskStatus) {

                }
            });

            // Playback is requested in portrait.
            KsVideoPlayConfig config =
                new KsVideoPlayConfig.Builder().showLandscape(false).build();

            // mutedConfig 0 keeps the SDK default, 1 turns sound off, and any other non-zero value
            // turns it on.
            if (mutedConfig != 0) {
                config.setVideoSoundEnable(mutedConfig != 1);
            }

            rewardVideoAd.showRewardVideoAd(activity, config);
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        // The guard runs loadRewardVideo at once when the load manager exists, which the load call
        // below relies on.
        runIfSdkLoaded(this::loadRewardVideo);
    }

    /**
     * 加载激励视频广告
     */
    private void loadRewardVideo() {
        // getLoadManager is not null-checked again because runIfSdkLoaded just confirmed it.
        KsAdSDK.getLoadManager().loadRewardVideoAd(buildScene().build(), new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + msg);

                // An SDK error moves to the next ad and records the code and message as the
                // failure.
                loadNext();//加载失败顺序去请求一下下一个广告
                loadFailStat(code + StringDecoder.decode("") + msg);
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode(""));

                // A null list, an empty list or a null first element is treated as no fill.
                if (list == null || list.size() <= 0 || list.get(0) == null) {
                    loadNext();//加载失败顺序去请求一下下一个广告
                    loadFailStat(StringDecoder.decode(""));
                } else {
                    // Only the first ad is kept; no ECPM price is set from it here.
                    rewardVideoAd = list.get(0);
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                }
            }

            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {

            }
        });
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Always true for this ad type, whether or not bidding mode is on.
        return true;
    }

    @Override
    protected boolean isVideo() {
        // Marks this loader's ads as video for the base loader.
        return true;
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // Looks the field up on the runtime class of the stored ad; a null ad or missing field
        // throws, which setAdvertisersEvent catches and logs.
        Field field = rewardVideoAd.getClass().getDeclaredField(StringDecoder.decode(""));
        field.setAccessible(true);
        return field.get(rewardVideoAd);
    }
}
