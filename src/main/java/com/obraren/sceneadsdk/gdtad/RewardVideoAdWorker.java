/*
 * Loads and shows a rewarded video through a RewardVideoAD as one bidding loader.
 * loadAfterInitNormalOrS2S creates the ad with the listener and s2sToken and starts the load. The
 * first onADLoad sets adLoaded, applies eCPM and signals success. onError reads adLoaded: errors
 * before load report a loss and move to the next loader, and errors after it count as show
 * failures. doShow plays the ad at most once, guarded by shown and hasShown, and the win and loss
 * notifications forward bidding results to the created ad.
 */
package com.obraren.sceneadsdk.gdtad;

import android.app.Activity;
import android.content.Context;

import core.helper.strings.StringDecoder;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 广点通激励视频
 */
public class RewardVideoAdWorker extends GdtBiddingAdLoader {

    /**
     * Null until loadAfterInitNormalOrS2S runs, so show, win, loss and isShow all guard against
     * null.
     */
    private RewardVideoAD rewardVideoAd;
    /**
     * Set by the first onADLoad, it decides whether onError reports a load failure or a show
     * failure.
     */
    private boolean adLoaded = false;
    /**
     * Set just before showAD, so a second doShow returns early even before the SDK marks the ad
     * shown.
     */
    private boolean shown = false;
    
    public RewardVideoAdWorker(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected boolean isVideo() {
        return true;
    }

    @Override
    protected void doShow(Activity activity) {
        // A repeated show request only logs and returns.
        if (shown) {
            LogUtils.logw(null, StringDecoder.decode(""));
            return;
        }
        // If no load has created the ad yet, the call does nothing.
        if (rewardVideoAd != null) {
            if (!rewardVideoAd.hasShown()) {
                shown = true;
                rewardVideoAd.showAD();
            } else {
                LogUtils.logw(null, StringDecoder.decode(""));
            }

        }

    }

    @Override
    protected void sendWinNotification() {

        if (rewardVideoAd != null) {
            // Sends the inherited lossAdLoaderEcpmFen value with the win notice.
            rewardVideoAd.sendWinNotification(lossAdLoaderEcpmFen);
        }

    }
    
    @Override
    public boolean isShow() {
        // True once doShow has called showAD, or once the SDK reports the ad as shown.
        if (shown){
            return true;
        } else {
            return rewardVideoAd != null && rewardVideoAd.hasShown();
        }
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // 通过反射逐层读取 SDK 内部字段
        Object superObject = ReflectUtils.getFieldValue(rewardVideoAd, rewardVideoAd.getClass().getSuperclass().getSuperclass(), StringDecoder.decode(""));
        // Each step reads a named field from the previous object, looking it up on a fixed class
        // in that object's hierarchy; a missing field throws, and the throws clause passes that to
        // the caller.
        Object fieldObject = ReflectUtils.getFieldValue(superObject, superObject.getClass(), StringDecoder.decode(""));
        Object nestedObject = ReflectUtils.getFieldValue(fieldObject, fieldObject.getClass().getSuperclass(), StringDecoder.decode(""));
        // The final field is cast to JSONObject; any other type raises ClassCastException.
        return (JSONObject) ReflectUtils.getFieldValue(nestedObject, nestedObject.getClass().getSuperclass(), StringDecoder.decode(""));
    }
    
    @Override
    protected void loadAfterInitNormalOrS2S() {

        RewardVideoADListener rewardVideoListener = new RewardVideoADListener() {

            @Override
            public void onVideoCached() {
                LogUtils.logd(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecoder.decode(""));
            }

            @Override
            public void onVideoComplete() {
                LogUtils.logd(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecoder.decode(""));
                if (adListener != null) {
                    // Completion of playback is reported on its own; the reward and close events
                    // come through onReward and onADClose.
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                LogUtils.logd(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecoder.decode(""));
                // The value under this key is only logged, and onStimulateSuccess fires whatever
                // it holds.
                Object rewardInfo = map.get(StringDecoder.decode(""));
                LogUtils.logd(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + rewardInfo);
                if (adListener != null) {
                    adListener.onStimulateSuccess();
                }
            }

            @Override
            public void onError(AdError adError) {
                LogUtils.logd(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecoder.decode("") + sceneAdId + StringDecoder.decode("") + positionId +
                        StringDecoder.decode("") + (adError != null ? adError.getErrorMsg() : ""));
                // A null error is only logged, with no state change or callback.
                if (adError != null) {
                    if (adLoaded) {
                        showFailStat(adError.getErrorCode() + StringDecoder.decode("") + adError.getErrorMsg());
                        if (adListener != null) {
                            adListener.onAdShowFailed();
                        }
                    } else {
                        // Before any load, this reports the failed bid to the server, records the
                        // error code and message, then loadNext hands the slot to the next loader.
                        notifyLossToServer("", 0, 3);
                        loadFailStat(adError.getErrorCode() + StringDecoder.decode("") + adError.getErrorMsg());
                        loadNext();
                    }
                }
            }

            @Override
            public void onADShow() {
                LogUtils.logd(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecoder.decode("") + sceneAdId + StringDecoder.decode("") + positionId);
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADLoad() {
                LogUtils.logd(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecoder.decode("") + sceneAdId + StringDecoder.decode("") + positionId);
                // Repeat onADLoad calls return here, so eCPM is applied and onAdLoaded fires only
                // once per worker.
                if (adLoaded){
                    return;
                }
                adLoaded = true;

                // The price and level are applied before loadSucceed is set and listeners are
                // told, so they see the price already in place.
                applyEcpmPrice(rewardVideoAd.getECPM(), rewardVideoAd.getECPMLevel());

                loadSucceed = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }

            }
            
            @Override
            public void onADExpose() {
                LogUtils.logd(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecoder.decode("") + sceneAdId + StringDecoder.decode("") + positionId);
            }
            
            @Override
            public void onADClose() {
                LogUtils.logd(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecoder.decode(""));
                if (adListener != null) {
                    // Closing first reports the reward flow as finished, then the close itself, in
                    // that order.
                    adListener.onRewardFinish();
                    adListener.onAdClosed();
                }
            }
            
            @Override
            public void onADClick() {
                LogUtils.logd(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
            
        };
        
        // The ad is built with the application context and the inherited s2sToken; loadAD starts
        // the request, and results return through the listener above.
        rewardVideoAd = createRewardVideoAd(application, positionId, rewardVideoListener, s2sToken);
        rewardVideoAd.loadAD();
        
    }
    
    @Override
    protected void sendLossNotification(String adSourceId, int adLoaderEcpm) {
        if (rewardVideoAd != null) {
            LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") +
                    positionId + StringDecoder.decode("") + adSourceId + StringDecoder.decode("") + adLoaderEcpm);
            // Passes the winning price, the constant 1 and the winning source id, in that order;
            // nothing is sent if no ad was created.
            rewardVideoAd.sendLossNotification(adLoaderEcpm, 1, adSourceId);
        }
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }
}
