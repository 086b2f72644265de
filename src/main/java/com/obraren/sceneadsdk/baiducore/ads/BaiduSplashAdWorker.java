/*
 * Loads a Baidu splash ad sized to the screen and shows it inside the banner container supplied in
 * the worker params. loadAfterInit builds the request parameters, creates the SplashAd with an
 * inline listener and starts loading. A cache success records the bidding eCPM and tells the
 * shared listener the ad is loaded, while a cache or load failure records a stat and passes to the
 * next loader. Presenting the ad reports a bid win, biddingECPMLoss reports a loss, and destroy
 * releases the Baidu ad after the base cleanup.
 */
package com.obraren.sceneadsdk.baiducore.ads;

import android.app.Activity;
import android.content.Context;

import strings.codec.util.StringDecoder;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

public class BaiduSplashAdWorker extends BaiduBaseLoader {

    public BaiduSplashAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                               IAdListener adInteractionListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adInteractionListener, adWorkerParams, sceneAdId);
    }

    private SplashAd splashAd;

    @Override
    protected void doShow(Activity activity) {
        // Without a container there is nowhere to attach the splash, so this case is only logged
        // and toasted; no show-failure event reaches the listener.
        if (params.getBannerContainer() != null) {
            splashAd.show(params.getBannerContainer());
        } else {
            String msg = StringDecoder.decode("");
            LogUtils.loge(AD_LOG_TAG, msg);
            debugToast(msg);
        }
    }

    @Override
    protected void loadAfterInit() {

        // Height and width are read in dp from the current configuration, so a rotated device
        // requests the rotated dimensions.
        RequestParameters.Builder builder = new RequestParameters.Builder()
                .setHeight(context.getResources().getConfiguration().screenHeightDp)
                .setWidth(context.getResources().getConfiguration().screenWidthDp)
                //开发者自定义二级回传参数，选填
                .addExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                //开发者自定义二级回传参数，选填
                .addExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                .addExtra(StringDecoder.decode(""), StringDecoder.decode(""));

        RequestParameters requestParameters = builder.build();

        // The ad is built with the application context, so its lifetime is not tied to an Activity
        // context passed to the worker.
        splashAd = new SplashAd(context.getApplicationContext(),
                positionId,
                requestParameters,
                new SplashInteractionListener() {

                    @Override
                    public void onAdCacheSuccess() {
                        //开屏广告缓存成功，可以开始展示广告
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        // As in the other Baidu workers, the bidding price is stored before
                        // onAdLoaded so it is already in place when the load is announced.
                        if (isBidding()) {
                            double ecpmPrice = parseEcpm(splashAd.getECPMLevel());
                            setCurADSourceEcpmPrice(ecpmPrice);
                        }
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdCacheFailed() {
                        LogUtils.loge(AD_LOG_TAG, "baidu splash cache failed " + positionId);
                        // A cache failure counts as a load failure and moves the chain to the next
                        // loader.
                        loadFailStat("splash cache failed");
                        loadNext();
                    }

                    @Override
                    public void onAdPresent() {
                        //开屏广告展示成功
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                        // The win is reported only once the splash is actually presented; a cached
                        // splash that is never shown reports no win.
                        if (isBidding() && splashAd != null) {
                            LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") +
                                    getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode("") + splashAd.getECPMLevel());
                            splashAd.biddingSuccess(splashAd.getECPMLevel());
                        }
                    }

                    @Override
                    public void onAdDismissed() {
                        //开屏广告结束播放或用户点击跳过
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        //开屏广告点击
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onLpClosed() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    }

                    @Override
                    public void onADLoaded() {
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        //开屏广告加载失败回调
                        LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + reason);
                        // The failure reason text from Baidu is stored with the failure stat
                        // before the next loader is tried.
                        loadFailStat(reason);
                        loadNext();
                    }

                });
        splashAd.load();

    }

    @Override
    protected void biddingECPMLoss(AdLoader lastAdLoader) {
        // The base loss handling runs before the loss reason is logged and sent to Baidu.
        super.biddingECPMLoss(lastAdLoader);
        if (splashAd != null) {
            String failReason = getBidFailReason();
            LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") +
                    getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode("") + failReason);
            splashAd.biddingFail(failReason);
        }
    }


    @Override
    public void destroy() {
        super.destroy();
        // The check matters when destroy runs before loadAfterInit has created the ad.
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

}
