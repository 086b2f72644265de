/*
 * Fetches a splash ad with SplashAD and shows it later inside the banner container taken from
 * params. Loading only fetches: the listener records price data and sets adLoaded, and doShow
 * later checks the container and activity before calling showAd. Because adLoaded stays true after
 * a fetch, a later onNoAD is treated as a show failure rather than a load failure. Win, loss and
 * bidding-data calls all act on the same splashAd field.
 */
package com.obraren.sceneadsdk.gdtad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import common.text.decode.StringDecoder;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONObject;

/**
 * gdt 开屏
 *
 */
public class SplashAdLoader extends GdtBiddingAdLoader {

    private SplashAD splashAd;
    private boolean adLoaded = false;
    private boolean videoFinishSent = false;

    public SplashAdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, params, sceneAdId);
    }

    /**
     * 展示开屏
     * 当{@link #params} 中设置了banner容器 就使用容器展示
     */
    private void showSplash(Activity activity) {
        // Showing needs four conditions: a container in params, that container attached to a
        // window, a non-null activity, and an activity that is not finishing.
        boolean bannerExists = params != null && params.getBannerContainer() != null;
        boolean actExists = activity != null && !activity.isFinishing();

        boolean canShow = bannerExists && params.getBannerContainer().isAttachedToWindow()&&actExists;

        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + canShow);
        if (canShow) {
            // splashAd here is the object created by loadAfterInitNormalOrS2S, so the load has to
            // come first.
            splashAd.showAd(params.getBannerContainer());
        } else {
            LogUtils.loge(null, StringDecoder.decode(""));
            if (adListener != null) {
                // A failed check tells the listener and records a show failure. The waterfall does
                // not move to another loader here.
                adListener.onAdShowFailed();
            }
            showFailStat(StringDecoder.decode(""));
        }
    }

    // Reads the bidding info JSON through the SDK's internal fields
    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Walks four private fields, starting from one declared two classes above the ad's runtime
        // class and ending on the superclass of the last holder. Any null along the way throws out
        // through the declared Throwable.
        Object mLiteAbstractSplashAD = ReflectUtils.getFieldValue(splashAd, splashAd.getClass().getSuperclass().getSuperclass(), StringDecoder.decode(""));
        Object mProdDataWrapper = ReflectUtils.getFieldValue(mLiteAbstractSplashAD, mLiteAbstractSplashAD.getClass(), StringDecoder.decode(""));
        Object mDelegate = ReflectUtils.getFieldValue(mProdDataWrapper, mProdDataWrapper.getClass(), StringDecoder.decode(""));
        Object mBidingInfo = ReflectUtils.getFieldValue(mDelegate, mDelegate.getClass(), StringDecoder.decode(""));
        return (JSONObject) ReflectUtils.getFieldValue(mBidingInfo, mBidingInfo.getClass().getSuperclass(), StringDecoder.decode(""));
    }

    @Override
    protected void doShow(Activity activity) {
        showSplash(activity);
    }

    @Override
    protected void sendWinNotification() {
        if(splashAd!=null){
            splashAd.sendWinNotification(lossAdLoaderEcpmFen);
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        SplashADListener listener = new SplashADListener() {
            @Override
            public void onADClicked() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onADDismissed() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onADExposure() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                applyEcpmPrice(splashAd.getECPM(), splashAd.getECPMLevel());
                // adLoaded later decides how onNoAD is classified, so it must be set before any
                // show attempt.
                adLoaded = true;
                loadSucceed = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onADPresent() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // Fires onVideoFinish once, when 900 ms or less remain. With ticks of 1800, 1000
                // and 850, only the 850 tick triggers it, and videoFinishSent blocks any repeat.
                if (millisUntilFinished<=900 && adListener!=null&&!videoFinishSent) {
                    LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("")+millisUntilFinished);
                    adListener.onVideoFinish();
                    videoFinishSent = true;
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // A null error still produces a record, using code 500 and an empty message.
                int code = 500;
                String errorMsg = "";
                if (adError != null) {
                    errorMsg = adError.getErrorMsg();
                    code = adError.getErrorCode();
                }

                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + errorMsg);
                loadSucceed = false;
                // After a successful fetch, this is a display failure and no other loader is
                // tried. Before a fetch succeeds, the loss is reported, the load failure recorded
                // and the next loader started.
                if (adLoaded) {
                    if (adListener != null) {
                        adListener.onAdShowFailed();
                    }
                    showFailStat(code + StringDecoder.decode("") + errorMsg);
                } else {
                    notifyLossToServer("", 0, 3);
                    loadFailStat(code + StringDecoder.decode("") + errorMsg);
                    loadNext();
                }
            }
        };
        if (TextUtils.isEmpty(s2sToken)) {
            // Passes the context as-is and 5000 as a fixed millisecond value to the SDK. A
            // non-empty s2sToken picks the constructor that takes it.
            splashAd = new SplashAD(context, getPositionId(), listener, 5000);
        } else {
            splashAd = new SplashAD(context, getPositionId(), listener, 5000, s2sToken);
        }
        // Fetches without displaying. showAd in showSplash does the display.
        splashAd.fetchAdOnly();
    }

    @Override
    protected void sendLossNotification(String winner, int price) {
        if (splashAd != null) {
            LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode("") + winner + StringDecoder.decode("") + price);
            // Same loss call as the other loaders: the price, a fixed 1, then the winner.
            splashAd.sendLossNotification(price, 1, winner);
        }
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }
}
