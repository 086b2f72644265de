/*
 * Loads and shows a full-screen interstitial video through the SDK's UnifiedInterstitialAD, as one
 * bidding loader under GdtBiddingAdLoader. loadAfterInitNormalOrS2S builds the SDK object with a
 * listener and starts the load. It picks the server-to-server constructor when s2sToken is set.
 * The listener records the eCPM, sets loadSucceed and forwards load, show, click, video-finish and
 * close events to adListener, or calls loadNext on failure. doShow, the win and loss reports,
 * destroy and the reflective advertiser lookup all use the same unifiedInterstitialAd field, so
 * they depend on a load having created it first.
 */
package com.obraren.sceneadsdk.gdtad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import codec.helper.strings.StringDecoder;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONObject;

public class TencentInterstitialAd extends GdtBiddingAdLoader {

    /**
     * SDK handle, replaced on each load call; it stays null if the activity check in
     * loadAfterInitNormalOrS2S fails.
     */
    private UnifiedInterstitialAD unifiedInterstitialAd;


    public TencentInterstitialAd(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, params, sceneAdId);
    }

    /**
     * Each step reads one named field from the object found by the step before. The walk starts on
     * the grandparent class of the SDK object and ends on the superclass of the fourth object. If
     * no load has set the handle, or any level is null or lacks the field, the call throws, and
     * the declared Throwable passes that to the caller.
     */
    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Walks the SDK's internal objects by reflection down to the advertiser info
        Object firstLevel = ReflectUtils.getFieldValue(unifiedInterstitialAd, unifiedInterstitialAd.getClass().getSuperclass().getSuperclass(), StringDecoder.decode(""));
        Object secondLevel = ReflectUtils.getFieldValue(firstLevel, firstLevel.getClass(), StringDecoder.decode(""));
        Object thirdLevel = ReflectUtils.getFieldValue(secondLevel, secondLevel.getClass(), StringDecoder.decode(""));
        Object fourthLevel = ReflectUtils.getFieldValue(thirdLevel, thirdLevel.getClass(), StringDecoder.decode(""));
        return (JSONObject) ReflectUtils.getFieldValue(fourthLevel, fourthLevel.getClass().getSuperclass(), StringDecoder.decode(""));
    }

    @Override
    public void destroy() {
        // The base cleanup runs before the SDK object is released; the field itself is not cleared
        // afterwards.
        super.destroy();
        if (unifiedInterstitialAd != null) {
            unifiedInterstitialAd.destroy();
        }
    }

    @Override
    protected void doShow(Activity activity) {
        // With no SDK object yet, the show request is dropped without any callback.
        if (unifiedInterstitialAd != null) {
            unifiedInterstitialAd.showFullScreenAD(activity);
        }
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

    @Override
    protected void sendWinNotification() {
        if (unifiedInterstitialAd != null) {
            // Passes the inherited lossAdLoaderEcpmFen value to the SDK's win report.
            unifiedInterstitialAd.sendWinNotification(lossAdLoaderEcpmFen);
        }
    }

    @Override
    protected boolean isVideo() {
        return true;
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        // The SDK object is built with an Activity, so without one the load fails at once. The
        // message is logged, loadNext moves on and the failure is counted. In debug builds only, a
        // toast also shows sceneAdId with the message.
        if (activity == null) {
            String msg = StringDecoder.decode("");
            LogUtils.logi(AD_LOG_TAG, msg);
            loadNext();
            loadFailStat(msg);
            if (AdCoreConfig.getInstance().isDebug()) {
                Toast.makeText(context, StringDecoder.decode("") + sceneAdId + " " + msg, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The callbacks read the unifiedInterstitialAd field. That field is assigned below before
        // loadFullScreenAD starts the load, so it is set by the time the SDK calls back.
        UnifiedInterstitialADListener unifiedInterstitialADListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                LogUtils.logi(null, StringDecoder.decode(""));
                // The price is recorded before loadSucceed is set and before onAdLoaded fires, so
                // listeners reacting to the load already see the eCPM.
                applyEcpmPrice(unifiedInterstitialAd.getECPM(), unifiedInterstitialAd.getECPMLevel());
                loadSucceed = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                // The media listener is attached only once an ad has been received; of its
                // callbacks, only onVideoComplete reaches adListener, as onVideoFinish, and the
                // rest only log.
                unifiedInterstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {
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
                    public void onVideoComplete() {
                        LogUtils.logi(null, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        // A null adError logs just the prefix, without message or code.
                        LogUtils.logi(null, StringDecoder.decode("") + (adError == null ? "" : StringDecoder.decode("") + adError.getErrorMsg() + StringDecoder.decode("") + adError.getErrorCode()));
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

            // Leaving the app, render success and render failure are ignored here.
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
                // On close, onRewardFinish is sent before onAdClosed, and both only when a
                // listener exists.
                if (adListener != null) {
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
            public void onVideoCached() {
                LogUtils.logi(null, StringDecoder.decode(""));
            }

            @Override
            public void onNoAD(AdError adError) {
                // Reports a loss with an empty winner and zero price, then logs, moves on with
                // loadNext and counts the failure with code and message.
                notifyLossToServer("", 0, 3);
                LogUtils.logi(null, StringDecoder.decode("") + adError.getErrorMsg());
                loadNext();
                loadFailStat(adError.getErrorCode() + StringDecoder.decode("") + adError.getErrorMsg());
            }
        };

        // A null or empty s2sToken picks the plain constructor; otherwise the token goes to the
        // server-to-server constructor, with null as its fourth argument.
        if (TextUtils.isEmpty(s2sToken)) {
            unifiedInterstitialAd = new UnifiedInterstitialAD(activity, positionId, unifiedInterstitialADListener);
        } else {
            unifiedInterstitialAd = new UnifiedInterstitialAD(activity, positionId, unifiedInterstitialADListener, null, s2sToken);
        }
        // Starts the asynchronous load; results arrive only through the listener above.
        unifiedInterstitialAd.loadFullScreenAD();
    }

    @Override
    protected void sendLossNotification(String winner, int price) {
        if (unifiedInterstitialAd != null) {
            LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + positionId
                    + StringDecoder.decode("") + winner + StringDecoder.decode("") + price);
            // Logs the source type, position, winner and price, then reports the price, the
            // constant 1 and the winner to the SDK.
            unifiedInterstitialAd.sendLossNotification(price, 1, winner);
        }
    }
}
