/*
 * Loads a splash ad through KsAdSDK, and on show builds its view with an interaction listener and
 * adds that view to the banner container. loadAfterInitNormalOrS2S hands loadSplashAd to
 * runIfSdkLoaded. A non-null ad is stored and reported through onAdLoaded, while an error or a
 * null ad goes to loadNext and then loadFailStat. doShow requires both the ad and a container
 * before it calls showSplashView, which maps show start, show end, skip, click and show errors
 * onto adListener.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import core.helper.text.StringDecoder;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;

public class SplashAd2 extends KuaishouBaseLoader {
    /**
     * Set only when onSplashScreenAdLoad receives a non-null ad; doShow checks it before
     * showSplashView dereferences it.
     */
    private KsSplashScreenAd splashAd;

    public SplashAd2(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        runIfSdkLoaded(this::loadSplashAd);
    }


    private void loadSplashAd() {
        KsAdSDK.getLoadManager().loadSplashScreenAd(buildScene().build(), new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + msg);
                loadNext();
                loadFailStat(code + StringDecoder.decode("") + msg);
            }

            @Override
            public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ad) {
                // The ad is appended to the log text, so a null result appears there as "null"
                // before the branch below handles it.
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + ad);
                if (ad == null) {
                    loadNext();
                    loadFailStat(StringDecoder.decode(""));
                } else {
                    splashAd = ad;
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                }
            }

            @Override
            public void onRequestResult(int requestResult) {

            }
        });
    }


    /**
     * Expects splashAd to be non-null, which doShow checks; the listener passed to getView
     * receives the splash callbacks for this view.
     */
    private void showSplashView(Activity activity, ViewGroup bannerContainer) {
        View view = splashAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdShowError(int code, String msg) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + msg);
                // A show error is recorded with showFailStat rather than loadFailStat, and
                // loadNext is not called at this stage.
                showFailStat(code + StringDecoder.decode("") + msg);
                if (adListener != null) {
                    adListener.onAdShowFailed();
                }
            }

            @Override
            public void onAdShowStart() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onAdShowEnd() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    // A normal end and a skip both reach the host as onAdClosed; only the log
                    // lines tell them apart.
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdClicked() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            // Download tip dialog events are not forwarded.
            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public void onDownloadTipsDialogCancel() {

            }

            @Override
            public void onSkippedAd() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        // When getView returns null, nothing is added and this method sends the host no callback.
        if (view != null) {
            bannerContainer.addView(view);
        }
    }


    @Override
    protected void doShow(Activity activity) {
        // Without a loaded ad or a container, the call does nothing.
        if (splashAd != null && params != null && params.getBannerContainer() != null) {
            showSplashView(activity, params.getBannerContainer());
        }
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

    /**
     * 通过反射读取广告模板，返回其中第一条广告信息
     *
     * @return AdInfo
     */
    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // Only the runtime class of splashAd is searched; a missing field throws
        // NoSuchFieldException, and a value that is not an AdTemplate throws ClassCastException.
        Field adInfoField = splashAd.getClass().getDeclaredField(StringDecoder.decode(""));
        adInfoField.setAccessible(true);
        AdTemplate adTemplate = (AdTemplate) adInfoField.get(splashAd);
        // A null template or an empty adInfoList gives null.
        if (adTemplate != null) {
            if (adTemplate.adInfoList.size() > 0) {
                return adTemplate.adInfoList.get(0);
            }
        }
        return null;
    }
}
