/*
 * Loads a full-screen video ad through KsAdSDK and plays it in portrait over the given activity.
 * loadAfterInitNormalOrS2S hands loadFullScreenAd to runIfSdkLoaded. onFullScreenVideoAdLoad keeps
 * the first ad and reports onAdLoaded, while errors and empty lists go to loadNext and then
 * loadFailStat. The interaction listener is built in doShow just before showFullScreenVideoAd, and
 * it maps dismiss, play start, play end, skip and click onto adListener. isVideo returns true for
 * this loader.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import android.app.Activity;
import android.content.Context;

import core.helper.text.StringDecoder;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

public class FullScreenVideoAd2 extends KuaishouBaseLoader {
    //全屏视频广告对象
    private KsFullScreenVideoAd fullScreenAd;

    public FullScreenVideoAd2(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        runIfSdkLoaded(this::loadFullScreenAd);
    }

    /**
     * 获取广告对象
     */
    private void loadFullScreenAd() {
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(buildScene().build(), new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + msg);
                loadNext();
                loadFailStat(code + StringDecoder.decode("") + msg);
            }

            // Success is decided only by onFullScreenVideoAdLoad; this result callback does
            // nothing.
            @Override
            public void onFullScreenVideoResult(List<KsFullScreenVideoAd> adList) {

            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode(""));
                // A null list, an empty list or a null first entry all count as a failed load;
                // only index 0 is kept.
                if (adList == null || adList.size() <= 0 || adList.get(0) == null) {
                    loadNext();
                    loadFailStat(StringDecoder.decode(""));
                    return;
                }
                fullScreenAd = adList.get(0);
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
        // Returns without showing when nothing is loaded, when isAdEnable() reports false, or when
        // there is no activity.
        if (fullScreenAd == null || !fullScreenAd.isAdEnable() || activity == null) {
            return;
        }
        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                .showLandscape(false)     //显示竖屏
                .build();
        // A new listener is set on every show and replaces any earlier one.
        fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onPageDismiss() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    // Dismissing the page reports onRewardFinish before onAdClosed, so the host
                    // sees the reward step ahead of the close.
                    adListener.onRewardFinish();
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                // Play errors are only logged; adListener is not told.
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + extra);

            }

            @Override
            public void onVideoPlayStart() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    // For the host, the start of playback, not the opening of the page, counts as
                    // the ad being shown.
                    adListener.onAdShowed();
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
            public void onSkippedVideo() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onSkippedVideo();
                }
            }

            @Override
            public void onAdClicked() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
        });
        // The listener is set before this call, so callbacks raised during the show reach
        // adListener.
        fullScreenAd.showFullScreenVideoAd(activity, videoPlayConfig);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

    /**
     * 通过反射读取广告信息
     *
     * @return AdInfo
     */
    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // Only the runtime class of fullScreenAd is searched; a missing field throws
        // NoSuchFieldException, and the raw field value is returned.
        Field adInfoField = fullScreenAd.getClass().getDeclaredField(StringDecoder.decode(""));
        adInfoField.setAccessible(true);
        return adInfoField.get(fullScreenAd);
    }
}
