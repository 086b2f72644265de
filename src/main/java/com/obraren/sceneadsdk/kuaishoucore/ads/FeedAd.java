/*
 * Loads one feed ad through KsAdSDK's config-feed loader and adds its view to the banner container
 * when the ad is shown. The request is sized to the container when the container's width is known.
 * loadAfterInitNormalOrS2S prepares the scene builder and hands loadFeedAd to runIfSdkLoaded. A
 * successful callback keeps the first ad, mutes it, binds feedInteractionListener and reports
 * onAdLoaded; errors and empty results go to loadNext and then loadFailStat. doShow reuses the
 * stored ad and listener.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import core.helper.text.StringDecoder;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

public class FeedAd extends KuaishouBaseLoader {

    private KsFeedAd.AdInteractionListener feedInteractionListener;
    private KsFeedAd feedAd;

    public FeedAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        KsScene.Builder builder = buildScene();
        // Requests a single ad, since the callback keeps only index 0.
        builder.adNum(1);
        if (params != null && params.getBannerContainer() != null) {
            int width = params.getBannerContainer().getWidth();
            // A width of 0 means the container has not been laid out yet, so the builder is left
            // without a width; a container measured at 1080 px gives builder.width(1080).
            if (width != 0) {
                builder.width(width);
            }
        }
        // The lambda captures the builder, so the width is the one read here and is not re-read
        // when the load runs.
        runIfSdkLoaded(() -> loadFeedAd(builder));
    }


    private void loadFeedAd(KsScene.Builder builder) {
        KsAdSDK.getLoadManager().loadConfigFeedAd(builder.build(), new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + msg);
                loadNext();
                loadFailStat(code + StringDecoder.decode("") + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode(""));
                // A null list, an empty list or a null first entry all count as a failed load.
                if (adList == null || adList.size() <= 0 || adList.get(0) == null) {
                    loadNext();
                    loadFailStat(StringDecoder.decode(""));
                    return;
                }
                feedAd = adList.get(0);

                // Video sound is switched off before the ad is handed to the host.
                feedAd.setVideoSoundEnable(false);
                feedInteractionListener = new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }

                    }

                    @Override
                    public void onAdClicked() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onDislikeClicked() {
                        // A dislike tap is reported to the host as a close.
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }

                    // Download tip dialog events are not forwarded.
                    @Override
                    public void onDownloadTipsDialogShow() {

                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }
                };
                feedAd.setAdInteractionListener(feedInteractionListener);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }


    @Override
    protected void doShow(Activity activity) {
        // Skips showing when nothing is loaded, when there is no container, or when the feed view
        // already has a parent, because addView throws for a view that already has one.
        if (feedAd == null || activity == null || feedAd.getFeedView(activity).getParent() != null || params == null || params.getBannerContainer() == null) {
            return;
        }
        // Binds the stored listener again before the view goes into the container.
        feedAd.setAdInteractionListener(feedInteractionListener);
        params.getBannerContainer().addView(feedAd.getFeedView(activity));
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
        // Only the runtime class of feedAd is searched for the field; the raw field value is
        // returned as it is, and a missing field throws NoSuchFieldException.
        Field adInfoField = feedAd.getClass().getDeclaredField(StringDecoder.decode(""));
        adInfoField.setAccessible(true);
        return adInfoField.get(feedAd);
    }
}
