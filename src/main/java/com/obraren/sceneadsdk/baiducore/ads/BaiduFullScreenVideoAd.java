/*
 * Loads and shows a Baidu full-screen video ad and turns its callbacks into adListener events.
 * loadAfterInit creates the FullScreenVideoAd with an inline listener and then calls load(). The
 * ad counts as loaded only when its video download succeeds, which is also when the bidding price
 * is taken from its eCPM level. An SDK failure or a failed video download is recorded and followed
 * by loadNext. doShow calls show() on the stored ad, and the bidding callbacks report a win on
 * display or a loss with the base loader's reason.
 */
package com.obraren.sceneadsdk.baiducore.ads;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import util.text.codec.StringDecoder;

/**
 * 百度全屏视频广告
 */
public class BaiduFullScreenVideoAd extends BaiduBaseLoader {

    /**
     * Assigned only in loadAfterInit, so doShow, which dereferences it without a check, must run
     * after a load has been started.
     */
    private FullScreenVideoAd fullScreenAd;

    public BaiduFullScreenVideoAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {

        fullScreenAd = new FullScreenVideoAd(context, positionId, new FullScreenVideoAd.FullScreenVideoAdListener() {

            @Override
            public void playCompletion() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onAdShow() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }

                // The win is reported on display with the ad's own eCPM level, after adListener
                // has been told the ad showed.
                if (isBidding() && fullScreenAd != null) {
                    LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("")
                            + positionId + StringDecoder.decode("") + fullScreenAd.getECPMLevel());

                    fullScreenAd.biddingSuccess(fullScreenAd.getECPMLevel());
                }
            }

            @Override
            public void onAdSkip(float percentage) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onSkippedVideo();
                }
            }

            @Override
            public void onAdFailed(String reason) {
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + reason);
                // A failure reported by the SDK ends this source's attempt: it is recorded and
                // loadNext is called.
                loadFailStat(reason);
                loadNext();
            }

            @Override
            public void onAdLoaded() {
                // This SDK event is only logged; adListener.onAdLoaded is sent later from
                // onVideoDownloadSuccess, once the video is available.
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
            }

            @Override
            public void onAdClick() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdClose(float playScale) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (isBidding()) {
                    // fullScreenAd needs no null check here because the field is assigned before
                    // load() is called.
                    double price = parseEcpm(fullScreenAd.getECPMLevel());
                    setCurADSourceEcpmPrice(price);
                }

                if (adListener != null) {
                    adListener.onAdLoaded();
                }

            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode(""));
                // A failed video download is treated like a failed load, because onAdLoaded is
                // sent only after the download succeeds.
                loadFailStat(StringDecoder.decode(""));
                loadNext();
            }
        }, false);

        // 加载全屏视频广告数据
        fullScreenAd.load();
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.FULL_VIDEO;
    }

    @Override
    protected void doShow(Activity activity) {
        fullScreenAd.show();
    }

    @Override
    protected void biddingECPMLoss(AdLoader adLoader) {
        super.biddingECPMLoss(adLoader);
        /**
         * 对于客户竞败的广告机会，需要调用biddingFail返回广告的竞败状态
         */
        if (fullScreenAd != null) {
            String biddingFailCode = getBidFailReason();
            // biddingFail is sent only when an ad object exists, after the base class has handled
            // the loss.
            fullScreenAd.biddingFail(biddingFailCode);
        }
    }
}
