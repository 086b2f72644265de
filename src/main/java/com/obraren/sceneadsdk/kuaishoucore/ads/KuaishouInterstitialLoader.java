/*
 * Loads and shows a Kuaishou interstitial ad for one position. Loading begins with
 * loadAfterInitNormalOrS2S, which calls loadAd through runIfSdkLoaded. loadAd requests ads for the
 * built scene and keeps the first one. It also builds an interaction listener that forwards
 * clicks, skips, closes and shows to adListener. On error or an empty result it calls loadNext,
 * which passes control on, and then records the failure. doShow plays the stored ad with a play
 * config chosen from mutedConfig. getAdvertisersInformation reads the ad data from the SDK object
 * for eCPM work.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import strings.codec.decoder.StringDecoder;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

public class KuaishouInterstitialLoader extends KuaishouBaseLoader {
    /**
     * The single ad kept from the latest successful load. It stays null until a load succeeds, and
     * doShow does nothing while it is null.
     */
    private KsInterstitialAd interstitialAd;
    /**
     * Kept so doShow can attach the same listener again before showing.
     */
    private KsInterstitialAd.AdInteractionListener interactionListener;

    public KuaishouInterstitialLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    private void loadAd() {
        // The request is asynchronous. Exactly one of onError or onInterstitialAdLoad decides the
        // outcome, while onRequestResult only logs the count.
        KsAdSDK.getLoadManager().loadInterstitialAd(buildScene().build(), new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + msg);
                // A load error passes control on through loadNext before the failure is recorded
                // with the code and message.
                loadNext();
                loadFailStat(code + StringDecoder.decode("") + msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
                // Only logs the number of ads returned and does not change state.
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + adNumber);
            }

            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> ksInterstitialAds) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + ksInterstitialAds);
                // A null or empty list counts as a failure and follows the same loadNext and
                // failure-record path as onError.
                if (ksInterstitialAds == null || ksInterstitialAds.size() == 0) {
                    loadNext();
                    loadFailStat(StringDecoder.decode(""));
                    return;
                }
                // Only the first ad is used; any others in the list are dropped.
                interstitialAd = ksInterstitialAds.get(0);
                interactionListener = new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onPageDismiss() {
                        // Dismissal of the landing page is only logged and is not forwarded to
                        // adListener.
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    }

                    @Override
                    public void onSkippedAd() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            // A skip is reported to adListener as a skipped video.
                            adListener.onSkippedVideo();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        // Playback errors are only logged, so adListener gets no callback for
                        // them.
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + extra);
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoPlayStart() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    }

                    @Override
                    public void onAdShow() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }
                };
                // The listener is attached before onAdLoaded, so any callback after the load
                // reaches adListener.
                interstitialAd.setAdInteractionListener(interactionListener);
                if (adListener != null) {
                    // Success is reported only after the ad and its listener are stored, so a show
                    // called from onAdLoaded finds them ready.
                    adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        // Showing with no loaded ad, or with no activity, returns without notifying anything.
        if (interstitialAd == null || activity == null) {
            return;
        }
        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder().build();
        interstitialAd.setAdInteractionListener(interactionListener);
        // A mutedConfig of 0 keeps the SDK default sound setting. A value of 1 turns sound off,
        // and any other non-zero value turns it on.
        if (mutedConfig != 0) {
            videoPlayConfig.setVideoSoundEnable(!(mutedConfig == 1));
        }
        // The ad is shown with the play config that mutedConfig has just set.
        interstitialAd.showInterstitialAd(activity, videoPlayConfig);
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        // loadAd runs through runIfSdkLoaded, so the load request waits on that check.
        runIfSdkLoaded(this::loadAd);
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // Reads the ad template from the SDK object via reflection
        Class<?> clazz = interstitialAd.getClass();
        Field field = clazz.getDeclaredField(StringDecoder.decode(""));
        field.setAccessible(true);
        AdTemplate adTemplate = (AdTemplate) field.get(interstitialAd);
        // Only the first entry of the template's ad info list is returned, and an empty list gives
        // null.
        if (adTemplate != null && adTemplate.adInfoList.size() > 0) {
            return adTemplate.adInfoList.get(0);
        }
        return null;
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // True declares that this loader supports eCPM calculation, which is where
        // getAdvertisersInformation is used.
        return true;
    }
}
