/*
 * Loads one full-screen video ad from KsAdSDK and later shows it. The base loader decides when
 * loading starts; loadAfterInitNormalOrS2S checks that the SDK is ready, then loads with the scene
 * from buildScene and keeps the first returned ad in fullScreenVideoAd. A positive ECPM on that ad
 * sets the current source price. doShow connects the SDK's playback callbacks to adListener and
 * plays the stored ad, so showing has an effect only after a successful load.
 * getAdvertisersInformation reads a private field of the stored ad by reflection for statistics.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import strings.codec.runtime.StringDecoder;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 快手全屏视频
 *
 */
public class KuaishouFullScreenVideoLoader extends KuaishouBaseLoader {

    /**
     * Null until a load returns an ad; read by doShow and getAdvertisersInformation.
     */
    private KsFullScreenVideoAd fullScreenVideoAd;

    public KuaishouFullScreenVideoLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
        IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void doShow(Activity activity) {
        // Without a loaded, still-enabled ad and a non-null activity the call does nothing and
        // sends no callback.
        if (fullScreenVideoAd != null && fullScreenVideoAd.isAdEnable() && activity != null) {
            // The listener is set on each show so callbacks reach the adListener current at that
            // moment.
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(
                new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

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
                            // Dismissing the page reports reward finish and then close, in that
                            // order.
                            adListener.onRewardFinish();
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        // Playback errors are only logged here; adListener is not notified.
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + extra);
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
                    public void onSkippedVideo() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onSkippedVideo();
                        }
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

            fullScreenVideoAd.showFullScreenVideoAd(activity, config);
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        // The guard runs loadFullScreenVideo at once when the load manager exists, which the load
        // call below relies on.
        runIfSdkLoaded(this::loadFullScreenVideo);
    }

    /**
     * 加载全屏视频广告
     */
    private void loadFullScreenVideo() {
        // getLoadManager is not null-checked again because runIfSdkLoaded just confirmed it.
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(buildScene().build(), new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + msg);

                // An SDK error moves to the next ad and records the code and message as the
                // failure.
                loadNext();//加载失败顺序去请求一下下一个广告
                loadFailStat(code + StringDecoder.decode("") + msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode(""));

                // A null list, an empty list or a null first element is treated as no fill.
                if (list == null || list.size() <= 0 || list.get(0) == null) {
                    loadNext();//加载失败顺序去请求一下下一个广告
                    loadFailStat(StringDecoder.decode(""));
                } else {
                    fullScreenVideoAd = list.get(0);
                    // The SDK's ECPM is divided by 100, e.g. 2500 gives 25.0; zero or negative
                    // values leave the current price unchanged.
                    if (fullScreenVideoAd.getECPM() > 0) {
                        setCurADSourceEcpmPrice(fullScreenVideoAd.getECPM() / 100d);
                    }
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                }
            }

            @Override
            public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {

            }
        });
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Always true for this ad type, whether or not bidding mode is on.
        return true;
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // Looks the field up on the runtime class of the stored ad; a null ad or missing field
        // throws, which setAdvertisersEvent catches and logs.
        Field field = fullScreenVideoAd.getClass().getDeclaredField(StringDecoder.decode(""));
        field.setAccessible(true);
        return field.get(fullScreenVideoAd);
    }
}
