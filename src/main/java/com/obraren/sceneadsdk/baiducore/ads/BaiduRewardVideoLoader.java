/*
 * Loads and shows a Baidu rewarded video ad, turning each SDK callback into the matching
 * IAdListener event. loadAfterInit creates the RewardVideoAd with a listener and starts the load.
 * The ad is announced as loaded only once its video has downloaded, and a download or load failure
 * records a failure and calls loadNext. doShow plays the ad held in rewardVideoAd. In bidding mode
 * the eCPM level becomes this source's price at download time, a win is reported on show, and a
 * loss is reported when another loader wins.
 */
package com.obraren.sceneadsdk.baiducore.ads;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import codec.strings.helper.StringDecoder;

public class BaiduRewardVideoLoader extends BaiduBaseLoader {

    private RewardVideoAd rewardVideoAd;

    public BaiduRewardVideoLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                                  IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void biddingECPMLoss(AdLoader bestAdLoader) {
        super.biddingECPMLoss(bestAdLoader);
        // rewardVideoAd is set only once loading starts, so a loss that comes before then sends
        // nothing to the SDK.
        if (rewardVideoAd != null) {
            String failReason = getBidFailReason();
            LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode("") + failReason);
            rewardVideoAd.biddingFail(failReason);
        }
    }

    @Override
    protected void loadAfterInit() {
        rewardVideoAd = new RewardVideoAd(context, positionId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));

                if(adListener != null) {
                    adListener.onAdShowed();
                }

                // The win is reported at impression, with the same eCPM level that set the price
                // at download time.
                if (isBidding() && rewardVideoAd != null) {
                    LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode("") + rewardVideoAd.getECPMLevel());
                    rewardVideoAd.biddingSuccess(rewardVideoAd.getECPMLevel());
                }
            }

            @Override
            public void onAdClose(float playScale) {
                // playScale is not used; the close is forwarded no matter how much of the video
                // was watched.
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));

                if(adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));

                // The price is taken here rather than in onAdLoaded, so bidding only sees ads
                // whose video is ready.
                if (isBidding()) {
                    double biddingEcpm = parseEcpm(rewardVideoAd.getECPMLevel());
                    setCurADSourceEcpmPrice(biddingEcpm);
                }

                if(adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode(""));

                loadFailStat(StringDecoder.decode(""));
                loadNext();
            }

            @Override
            public void onAdFailed(String msg) {
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + msg);

                loadFailStat( msg);
                loadNext();
            }

            @Override
            public void playCompletion() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));

                if(adListener != null) {
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onAdSkip(float playScale) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));

                if(adListener != null) {
                    adListener.onSkippedVideo();
                }
            }

            @Override
            public void onAdLoaded() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
            }

            @Override
            public void onAdClick() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if(adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("")+rewardVerify);

                // onRewardFinish is sent whatever the verification result, and onStimulateSuccess
                // follows only when the SDK verified the reward; with a null listener neither
                // fires.
                if(adListener != null) {
                    adListener.onRewardFinish();

                    if (rewardVerify) {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        adListener.onStimulateSuccess();
                    }
                }
            }
        }, false);

        rewardVideoAd.setDownloadAppConfirmPolicy(3);
        rewardVideoAd.load();
    }

    @Override
    protected boolean isVideo() {
        return true;
    }

    @Override
    protected void doShow(Activity activity) {
        // Shows the ad created in loadAfterInit, so a load must have run first, because
        // rewardVideoAd starts out null.
        rewardVideoAd.show();
    }
}
