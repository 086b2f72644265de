/*
 * Loads and plays a Baidu rewarded video for one position, turning Baidu callbacks into
 * IAdListener events and loader-chain steps from BaiduBaseLoader. loadAfterInit builds the
 * RewardVideoAd with an inline listener and starts the load. The shared listener hears that the ad
 * is loaded only after the video download succeeds, and a bidding source records its eCPM first.
 * When the ad shows, a bidding source reports a win to Baidu at its own eCPM level; on a lost bid,
 * biddingECPMLoss reports the loss reason.
 */
package com.obraren.sceneadsdk.baiducore.ads;

import android.app.Activity;
import android.content.Context;

import strings.codec.util.StringDecoder;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

public class BaiduRewardVideoAdWorker extends BaiduBaseLoader {

    public BaiduRewardVideoAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                                    IAdListener adInteractionListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adInteractionListener, adWorkerParams, sceneAdId);
    }

    /**
     * Created in loadAfterInit. doShow dereferences it without a check, so show may only follow
     * loadAfterInit.
     */
    private RewardVideoAd rewardVideoAd;

    @Override
    protected void doShow(Activity activity) {
        rewardVideoAd.show();
    }

    @Override
    protected AdSourceType getAdSourceType() {
        // This worker reports its source type as FULL_VIDEO rather than a rewarded type.
        return AdSourceType.FULL_VIDEO;
    }

    @Override
    protected void loadAfterInit() {
        rewardVideoAd = new RewardVideoAd(context, positionId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                //视频缓存成功
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
            }

            @Override
            public void onAdShow() {
                //视频广告开始播放
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }

                // The win is reported at show time, not load time, using the same eCPM level that
                // was parsed into the price at download time.
                if (isBidding() && rewardVideoAd != null) {
                    LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") +
                            getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode("") + rewardVideoAd.getECPMLevel());
                    rewardVideoAd.biddingSuccess(rewardVideoAd.getECPMLevel());
                }
            }

            @Override
            public void onAdClick() {
                //视频广告被点击
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdClose(float playScale) {
                //视频被关闭，参数为播放进度
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(String message) {
                //视频加载失败
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + message);
                // The failure is counted and the chain moves to the next loader; no failure event
                // goes to the shared listener from here.
                loadFailStat(message);
                loadNext();
            }

            @Override
            public void onRewardVerify(boolean success) {
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (isBidding()) {
                    // The price is set before onAdLoaded, so a bidding comparison triggered by the
                    // load already sees it.
                    double ecpmPrice = parseEcpm(rewardVideoAd.getECPMLevel());
                    setCurADSourceEcpmPrice(ecpmPrice);
                }
                //视频加载成功回调, 建议在该回调中执行showAd()方法进行下一步的广告展示
                if (adListener != null) {
                    adListener.onAdLoaded();
                }

            }

            @Override
            public void onVideoDownloadFailed() {
                //视频下载失败回调
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode(""));
                // A download failure is treated like a load failure: it is counted, and the next
                // loader is tried.
                loadFailStat(StringDecoder.decode(""));
                loadNext();
            }

            //该回调只有视频播放时才有可能回调
            @Override
            public void playCompletion() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onAdSkip(float playScale) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                // A skip is passed on as onSkippedVideo; the play progress value is not forwarded.
                if (adListener != null) {
                    adListener.onSkippedVideo();
                }

            }
        }, false);
        rewardVideoAd.setDownloadAppConfirmPolicy(3);

        rewardVideoAd.load();
    }

    @Override
    protected void biddingECPMLoss(AdLoader lastAdLoader) {
        super.biddingECPMLoss(lastAdLoader);
        // The null check covers a loss reported before loadAfterInit has created the ad.
        if (rewardVideoAd != null) {
            String failReason = getBidFailReason();
            rewardVideoAd.biddingFail(failReason);
        }
    }
}
