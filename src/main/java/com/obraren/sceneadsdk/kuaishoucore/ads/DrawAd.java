/*
 * Loads one draw-style video ad through KsAdSDK and places its view in the banner container
 * supplied through params. loadAfterInitNormalOrS2S hands loadDrawAd to runIfSdkLoaded. The load
 * callback either keeps the first ad, builds drawInteractionListener and reports onAdLoaded, or
 * calls loadNext and then loadFailStat. doShow depends on drawAd having been set, so it does
 * nothing before a successful load. getAdvertisersInformation reads the ad's template by
 * reflection and returns its first ad info.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import core.helper.text.StringDecoder;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

public class DrawAd extends KuaishouBaseLoader {

    /**
     * Assigned only in onDrawAdLoad when the first list entry is non-null; until then doShow
     * returns early.
     */
    private KsDrawAd drawAd;
    /**
     * Kept in a field so doShow can bind the same callbacks again just before adding the view.
     */
    private KsDrawAd.AdInteractionListener drawInteractionListener;

    public DrawAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        // The load manager is reached only through runIfSdkLoaded, via this method reference.
        runIfSdkLoaded(this::loadDrawAd);
    }


    private void loadDrawAd() {
        KsAdSDK.getLoadManager().loadDrawAd(buildScene().build(), new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + msg);
                // The next source is tried first, and then the failure is recorded with the code
                // and message joined into one string.
                loadNext();
                loadFailStat(code + StringDecoder.decode("") + msg);
            }

            @Override
            public void onDrawAdLoad(@Nullable List<KsDrawAd> adList) {
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode(""));
                // A null list, an empty list or a null first entry all count as a failed load;
                // only index 0 is used and any further ads are ignored.
                if (adList == null || adList.size() <= 0 || adList.get(0) == null) {
                    loadNext();
                    loadFailStat(StringDecoder.decode(""));
                    return;
                }
                drawAd = adList.get(0);
                // The video play callbacks below only log; only click and show reach adListener.
                drawInteractionListener = new KsDrawAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onVideoPlayStart() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoPlayResume() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoPlayPause() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoPlayError() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoPlayEnd() {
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
                // The listener is attached before onAdLoaded, so the callbacks are already in
                // place if the host shows the ad at once.
                drawAd.setAdInteractionListener(drawInteractionListener);

                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }


    @Override
    protected void doShow(Activity activity) {
        // Showing is skipped when nothing is loaded, when there is no container, or when the draw
        // view already has a parent, because ViewGroup.addView throws IllegalStateException for a
        // view that already has one.
        if (drawAd == null || activity == null || drawAd.getDrawView(activity).getParent() != null || params == null || params.getBannerContainer() == null) {
            return;
        }
        drawAd.setAdInteractionListener(drawInteractionListener);
        params.getBannerContainer().addView(drawAd.getDrawView(activity));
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
        // getDeclaredField searches only the runtime class of drawAd, not its superclasses; a
        // missing field throws NoSuchFieldException, which leaves through the throws clause.
        Field adInfoField = drawAd.getClass().getDeclaredField(StringDecoder.decode(""));
        adInfoField.setAccessible(true);
        AdTemplate adTemplate = (AdTemplate) adInfoField.get(drawAd);
        // A null template or an empty adInfoList gives null.
        if (adTemplate != null) {
            if (adTemplate.adInfoList.size() > 0) {
                return adTemplate.adInfoList.get(0);
            }
        }
        return null;
    }
}
