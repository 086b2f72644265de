/*
 * Loads and shows an interstitial ad through UnifiedInterstitialAD as one bidding loader in a
 * waterfall. loadAfterInitNormalOrS2S builds the SDK object with a listener that turns SDK events
 * into adListener calls, price data and fall-through to the next loader. doShow, destroy and the
 * win and loss notices then act on that same interstitialAd field, and each does nothing while it
 * is null. The load must run first and needs a non-null activity.
 */
package com.obraren.sceneadsdk.gdtad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import common.text.decode.StringDecoder;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONObject;

/**
 * 优量汇 插屏2.0
 */
public class InterstitialAdLoader extends GdtBiddingAdLoader {

    private UnifiedInterstitialAD interstitialAd;

    public InterstitialAdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, params,sceneAdId);
    }

    /**
     * Runs both before load and before show. Any non-zero value other than 1, for example 2,
     * builds an option with mute set to false, so playback is set unmuted.
     */
    private void applyVideoOption() {
        if (interstitialAd != null) {
            // 0 leaves the SDK's default, 1 mutes
            if (mutedConfig != 0) {
                boolean mute = mutedConfig == 1;
                VideoOption option = new VideoOption.Builder()
                        .setAutoPlayMuted(mute)
                        .setDetailPageMuted(mute)
                        .build();
                interstitialAd.setVideoOption(option);
            }
        }
    }

    // Reads the bidding info JSON through the SDK's internal fields
    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Walks a fixed chain of six private fields, starting from one declared two classes above
        // the ad's runtime class. Each hop reads from the previous hop's value, so a null anywhere
        // throws, and the exception leaves through the declared Throwable.
        Object mDataWrapper = ReflectUtils.getFieldValue(interstitialAd , interstitialAd.getClass().getSuperclass().getSuperclass() , StringDecoder.decode(""));
        Object mAdsDataWrapper = ReflectUtils.getFieldValue(mDataWrapper , mDataWrapper.getClass() , StringDecoder.decode(""));
        Object mProdDataWrapper = ReflectUtils.getFieldValue(mAdsDataWrapper , mAdsDataWrapper.getClass() , StringDecoder.decode(""));
        Object mDelegate = ReflectUtils.getFieldValue(mProdDataWrapper , mProdDataWrapper.getClass() , StringDecoder.decode(""));
        Object mBidingInfo = ReflectUtils.getFieldValue(mDelegate , mDelegate.getClass() , StringDecoder.decode(""));
        Object mProdInfoWrapper = ReflectUtils.getFieldValue(mBidingInfo , mBidingInfo.getClass() , StringDecoder.decode(""));
        // The last field is read from the superclass of its holder rather than its own class, and
        // the value is cast to JSONObject.
        return (JSONObject) ReflectUtils.getFieldValue(mProdInfoWrapper , mProdInfoWrapper.getClass().getSuperclass() , StringDecoder.decode(""));
    }

    @Override
    public void destroy() {
        // Parent cleanup runs first, then the SDK ad is released if one was ever created.
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }


    @Override
    protected void doShow(Activity activity) {
        if (interstitialAd != null) {
            // Options are applied again at show time, using mutedConfig as it stands then.
            applyVideoOption();
            interstitialAd.show(activity);
        }
    }

    @Override
    protected void sendWinNotification() {
        if (interstitialAd != null) {
            // Reports the win with lossAdLoaderEcpmFen as the price argument.
            interstitialAd.sendWinNotification(lossAdLoaderEcpmFen);
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        // The SDK constructor below needs an Activity. Without one, the load fails at once:
        // loadNext moves the waterfall on, the failure is recorded, and a toast appears only in
        // debug mode.
        if (activity == null) {
            String errorMsg = StringDecoder.decode("");
            LogUtils.logi(AD_LOG_TAG, errorMsg);
            loadNext();
            loadFailStat(errorMsg);
            if (AdCoreConfig.getInstance().isDebug()) {
                Toast.makeText(context, StringDecoder.decode("") + sceneAdId + " " + errorMsg, Toast.LENGTH_SHORT).show();
            }
            return;
        }


        UnifiedInterstitialADListener listener = new UnifiedInterstitialADListener() {
            @Override
            public void onADClicked() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onADClosed() {
                LogUtils.logi(null, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onADExposure() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADReceive() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                // Price data is recorded before loadSucceed is set and onAdLoaded fires, so
                // listeners see the ad's ECPM values when told it loaded.
                applyEcpmPrice(interstitialAd.getECPM(), interstitialAd.getECPMLevel());
                loadSucceed = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + adError.getErrorMsg());
                // A no-fill is reported as a loss with an empty winner and zero price. The loader
                // then hands over to the next loader and records the error code and message.
                notifyLossToServer("", 0, 3);
                loadNext();
                loadFailStat(adError.getErrorCode() + StringDecoder.decode("") + adError.getErrorMsg());
            }

            @Override
            public void onRenderFail() {

            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onVideoCached() {

            }
        };
        // An empty or null s2sToken selects the plain constructor. Otherwise the token-taking
        // constructor receives it, with null as its fourth argument.
        if (TextUtils.isEmpty(s2sToken)) {
            interstitialAd = new UnifiedInterstitialAD(activity, positionId, listener);
        } else {
            interstitialAd = new UnifiedInterstitialAD(activity, positionId, listener, null, s2sToken);
        }
        applyVideoOption();
        // This only requests the ad. The outcome arrives in onADReceive or onNoAD, and display
        // waits for doShow.
        interstitialAd.loadAD();
    }

    @Override
    protected void sendLossNotification(String winner, int price) {
        if (interstitialAd != null) {
            LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode("") + winner + StringDecoder.decode("") + price);
            // Forwards the price and winner to the SDK with a fixed middle argument of 1, and only
            // when an ad object exists.
            interstitialAd.sendLossNotification(price, 1, winner);
        }
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }
}
