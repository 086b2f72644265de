/*
 * Loads and shows a Baidu express interstitial ad for one ad position. It adapts Baidu listener
 * callbacks to the shared IAdListener and to the loader chain inherited from BaiduBaseLoader.
 * loadAfterInit creates and loads the ad, and readiness is reported only once the video cache
 * succeeds; at that point a bidding source also records its eCPM. Load or cache failures record a
 * failure stat and move on to the next loader. doShow needs the ad to exist and report isReady;
 * otherwise it reports a show failure with code -100.
 */
package com.obraren.sceneadsdk.baiducore.ads;

import android.app.Activity;
import android.content.Context;

import strings.codec.util.StringDecoder;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

public class BaiduInterstitialAdWorker extends BaiduBaseLoader {

    public BaiduInterstitialAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adInteractionListener,
                                     AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adInteractionListener, adWorkerParams, sceneAdId);
    }

    /**
     * Set by loadAfterInit and read by doShow and biddingECPMLoss, both of which allow for it
     * still being null.
     */
    private ExpressInterstitialAd interstitialAd;

    @Override
    protected void doShow(Activity activity) {
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show(activity);
        } else {
            notifyShowFailed(-100, StringDecoder.decode(""));
        }
    }

    @Override
    protected void loadAfterInit() {
        //创建插屏广告实例
        interstitialAd = new ExpressInterstitialAd(application, positionId);
        //设置广告交互监听器
        interstitialAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onNoAd(int errorCode, String message) {
                //广告请求失败
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                loadFailStat(errorCode, message);
                // After the failure is recorded, loadNext hands control to the next loader in the
                // chain, so the position can still be filled by another source.
                loadNext();
            }

            @Override
            public void onAdFailed(int errorCode, String message) {
                //广告请求失败
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                loadFailStat(errorCode, message);
                loadNext();
            }

            @Override
            public void onADLoaded() {
                //广告加载成功
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
            }

            @Override
            public void onADExposureFailed() {
                // An exposure failure after show() is reported with the same -100 code that doShow
                // uses for a not-ready ad.
                notifyShowFailed(-100, StringDecoder.decode(""));
            }

            @Override
            public void onADExposed() {
                //广告曝光
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onAdClose() {
                //广告被关闭
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdClick() {
                //广告点击
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onLpClosed() {
                //广告落地页关闭
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
            }

            @Override
            public void onVideoDownloadSuccess() {
                // For bidding sources, Baidu's eCPM level string is parsed into a price and stored
                // before onAdLoaded fires, so the price is already recorded when the load is
                // announced.
                if (isBidding()) {
                    double ecpmPrice = parseEcpm(interstitialAd.getECPMLevel());
                    setCurADSourceEcpmPrice(ecpmPrice);
                }
                //广告缓存成功，需要使用show()方法展现（非下载作用）
                if (adListener != null) {
                    LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                //广告缓存失败
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                // A cache failure comes with no Baidu error code, so -1 is recorded in its place.
                loadFailStat(-1, StringDecoder.decode(""));
                loadNext();
            }
        });


        //加载插屏广告
        interstitialAd.load();
    }

    @Override
    protected void biddingECPMLoss(AdLoader lastAdLoader) {
        // The base loss handling runs first, then Baidu is told the reason this bid lost.
        super.biddingECPMLoss(lastAdLoader);
        if (interstitialAd != null) {
            String failReason = getBidFailReason();
            interstitialAd.biddingFail(failReason);
        }
    }
}
