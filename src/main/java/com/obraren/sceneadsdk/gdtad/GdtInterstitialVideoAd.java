/*
 * Loads and shows a full-screen interstitial video through the GDT UnifiedInterstitialAD, and
 * reports its lifecycle to the shared IAdListener. loadAfterInitNormalOrS2S builds the ad with a
 * listener, applies the mute setting and starts the load. When the ad is received, the listener
 * records the bid price, sets loadSucceed and attaches a media listener for video events. doShow
 * then displays the loaded ad, and the win and loss notification methods pass bidding results to
 * the same instance. Every method shares the interstitialAd field, which stays null until a load
 * has started, so most methods check it first.
 */
package com.obraren.sceneadsdk.gdtad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import core.helper.strings.StringDecoder;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONObject;

/**
 * 广点通插屏视频广告
 */
public class GdtInterstitialVideoAd extends GdtBiddingAdLoader {

    /**
     * Created only in loadAfterInitNormalOrS2S. While it is null, showing, destroying and the
     * bidding notifications do nothing.
     */
    private UnifiedInterstitialAD interstitialAd;

    public GdtInterstitialVideoAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                                  IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected boolean isVideo() {
        // Tells the base loader that this ad is a video ad.
        return true;
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Walks a chain of five reflected fields, starting two superclasses above the ad's runtime
        // class, and reads each field from the object found at the step before. The final value is
        // cast to JSONObject, so a missing field or a value of another type raises an exception
        // through the throws clause.
        Object owner = interstitialAd;
        Object value = ReflectUtils.getFieldValue(owner, interstitialAd.getClass().getSuperclass().getSuperclass(),
                StringDecoder.decode(""));
        owner = value;
        value = ReflectUtils.getFieldValue(owner, owner.getClass(),
                StringDecoder.decode(""));
        owner = value;
        value = ReflectUtils.getFieldValue(owner, owner.getClass(),
                StringDecoder.decode(""));
        owner = value;
        value = ReflectUtils.getFieldValue(owner, owner.getClass(),
                StringDecoder.decode(""));
        owner = value;
        // This last field is looked up on the superclass of the holder's class, not on the class
        // itself.
        value = ReflectUtils.getFieldValue(owner, owner.getClass().getSuperclass(),
                StringDecoder.decode(""));
        return (JSONObject) value;
    }


    /**
     * 按照用户配置设置视频音量
     */
    private void applyVideoOption() {
        // Called right after construction. The guard keeps it harmless if the ad does not exist
        // yet.
        if (interstitialAd == null) {
            return;
        }

        // 0 表示不设置，1 表示静音，其余表示有声
        if (mutedConfig != 0) {
            // For example, mutedConfig 1 gives muted true and 2 gives false. Auto-play and the
            // detail page always get the same flag.
            boolean muted = mutedConfig == 1;
            interstitialAd.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayMuted(muted)
                    .setDetailPageMuted(muted)
                    .build());
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the SDK ad is released if one was created.
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }

    @Override
    protected void sendWinNotification() {
        if (interstitialAd != null) {
            // Reports the win to the SDK with the base-class value lossAdLoaderEcpmFen as the
            // price.
            interstitialAd.sendWinNotification(lossAdLoaderEcpmFen);
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        // The interstitial constructor needs an Activity, so without one the load fails at once.
        // It logs, hands over to the next source with loadNext, records failure stats, and in
        // debug mode shows a toast with sceneAdId.
        if (activity == null) {
            String errorMsg = StringDecoder.decode("");
            LogUtils.logi(AD_LOG_TAG, errorMsg);
            loadNext();
            loadFailStat(errorMsg);

            if (AdCoreConfig.getParams().isDebug()) {
                Toast.makeText(context, StringDecoder.decode("") + sceneAdId + " " + errorMsg, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        UnifiedInterstitialADListener listener = new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                LogUtils.logi(null, StringDecoder.decode(""));
                // The received ad's price goes to applyEcpmPrice before loadSucceed is set and
                // onAdLoaded fires, so bidding already has the price when listeners hear of the
                // load.
                applyEcpmPrice(interstitialAd.getECPM(), interstitialAd.getECPMLevel());

                loadSucceed = true;

                if (adListener != null) {
                    adListener.onAdLoaded();
                }

                // The media listener is attached only after a successful receive. Video completion
                // is forwarded as onVideoFinish; the other video events are only logged.
                interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                    @Override
                    public void onVideoError(AdError adError) {
                        LogUtils.logi(null, StringDecoder.decode("") + (adError != null ? StringDecoder.decode("") + adError.getErrorMsg() + StringDecoder.decode("") + adError.getErrorCode() : ""));
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.logi(null, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }

                    }

                    @Override
                    public void onVideoInit() {
                        LogUtils.logi(null, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoLoading() {
                        LogUtils.logi(null, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoReady(long videoDuration) {
                        LogUtils.logi(null, StringDecoder.decode("") + videoDuration);
                    }

                    @Override
                    public void onVideoStart() {
                        LogUtils.logi(null, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoPause() {
                        LogUtils.logi(null, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoPageOpen() {
                        LogUtils.logi(null, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoPageClose() {
                        LogUtils.logi(null, StringDecoder.decode(""));
                    }
                });
            }

            @Override
            public void onADExposure() {
                LogUtils.logi(null, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADClicked() {
                LogUtils.logi(null, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpened() {
                LogUtils.logi(null, StringDecoder.decode(""));
            }

            @Override
            public void onADClosed() {
                LogUtils.logi(null, StringDecoder.decode(""));
                if (adListener != null) {
                    // On close the listener gets onRewardFinish first and then onAdClosed, in that
                    // order.
                    adListener.onRewardFinish();
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {

            }

            @Override
            public void onNoAD(AdError error) {
                // Reports a loss to the server with an empty winner, zero price and code 3, then
                // moves on to the next source.
                notifyLossToServer("", 0, 3);
                LogUtils.logi(null, StringDecoder.decode("") + error.getErrorMsg());
                loadNext();
                // The failure stat joins the error code and message with a separator.
                loadFailStat(error.getErrorCode() + StringDecoder.decode("") + error.getErrorMsg());
            }

            @Override
            public void onVideoCached() {
                LogUtils.logi(null, StringDecoder.decode(""));
            }
        };

        // Without an s2sToken the plain constructor is used; with one, the token-based constructor
        // is used, with null as its fourth argument.
        if (TextUtils.isEmpty(s2sToken)) {
            interstitialAd = new UnifiedInterstitialAD(activity, positionId, listener);
        } else {
            interstitialAd = new UnifiedInterstitialAD(activity, positionId, listener, null, s2sToken);
        }

        // The mute option is applied after construction and before the full-screen load starts.
        applyVideoOption();

        interstitialAd.loadFullScreenAD();
    }

    @Override
    protected void sendLossNotification(String winner, int ecpm) {
        if (interstitialAd != null) {
            // Logs the source type, position id, winner and price before calling the SDK.
            LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode("") + winner + StringDecoder.decode("") + ecpm);

            // Reports the loss to the SDK with the given price, reason code 1 and the winner
            // string.
            interstitialAd.sendLossNotification(ecpm, 1, winner);
        }
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

    @Override
    protected void doShow(Activity activity) {
        if (interstitialAd != null) {
            // Shows the ad only if a load has created it; otherwise the call does nothing.
            interstitialAd.showFullScreenAD(activity);
        }
    }

}
