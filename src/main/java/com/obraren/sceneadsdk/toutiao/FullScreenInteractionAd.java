/*
 * Loads a full-screen video ad for an interaction placement and passes the SDK's playback
 * callbacks on to the shared IAdListener. While the ad plays, a floating tip is shown and hidden
 * through VideoAdFloatController. On a successful load the ad is stored, loadSuccess is reported,
 * a download listener and one interaction listener are attached, and onAdLoaded fires. doShow
 * later attaches both listeners again and plays the ad on the given activity. The source type is
 * INTERACTION and isVideo returns false, even though the loader used is the full-screen video one.
 * getDefaultAdSlot supplies the slot both for loading and for the bidding token.
 */
package com.obraren.sceneadsdk.toutiao;

import android.app.Activity;
import android.content.Context;

import codec.strings.text.StringDecoder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.obraren.sceneadsdk.adcore.ad.controller.VideoAdFloatController;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class FullScreenInteractionAd extends AdSourceWorker {
    private TTFullScreenVideoAd fullScreenVideoAd;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    public FullScreenInteractionAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    @Override
    protected boolean isVideo() {
        return false;
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {

        TTAdNative ttAdNative = getTTAdNative();
        // The slot comes from the inherited getDefaultAdSlot, the same one getBiddingToken uses.
        AdSlot slot = getDefaultAdSlot();

        ttAdNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // Inside this anonymous listener, an unqualified toString() resolves to the
                // listener object itself, not to FullScreenInteractionAd.
                LogUtils.loge(AD_LOG_TAG, toString() + StringDecoder.decode("") + sceneAdId + StringDecoder.decode("") + positionId + StringDecoder.decode("") + code + StringDecoder.decode("") + message);
                loadNext();
                loadFailStat(code + StringDecoder.decode("") + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                LogUtils.logi(AD_LOG_TAG, toString() + StringDecoder.decode("") + sceneAdId + StringDecoder.decode("") + positionId);
                // The field is set before loadSuccess, and getAdvertisersInformation reads it, so
                // reflection only works after this callback.
                fullScreenVideoAd = ttFullScreenVideoAd;
                loadSuccess(fullScreenVideoAd.getMediaExtraInfo());
                fullScreenVideoAd.setDownloadListener(new AdDownloadListener(FullScreenInteractionAd.this));
                // The listener is kept in a field so that doShow can register the same instance
                // again before playing.
                interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdClose() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            // On close, onRewardFinish is sent before onAdClosed, whether the
                            // video completed or was skipped.
                            adListener.onRewardFinish();
                            adListener.onAdClosed();
                        }
                        // hideTip runs even when adListener is null, so the tip is removed on
                        // close as well as on completion.
                        VideoAdFloatController.getIns(application).hideTip();
                    }

                    @Override
                    public void onAdShow() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + sceneAdId + StringDecoder.decode("") + positionId);
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }

                        // Shows the tip text from params, or an empty string when params is null.
                        VideoAdFloatController.getIns(application).showTip(params != null ? params.getVideoTips() : "");

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            // A click on the video bar is reported as a normal ad click.
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            // A skip only forwards onSkippedVideo. The tip stays until onAdClose
                            // hides it.
                            adListener.onSkippedVideo();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }

                        // The tip is hidden when the video ends, and again on close, so hideTip
                        // must tolerate a second call.
                        VideoAdFloatController.getIns(application).hideTip();

                    }
                };
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                // The cached callback only logs, and the overload below does nothing, so caching
                // has no effect on load state.
                LogUtils.logi(AD_LOG_TAG, toString() + StringDecoder.decode(""));
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }
        });

    }

    @Override
    protected void doShow(Activity activity) {
        // Does nothing when the ad is not loaded or the activity is null, and no callback is fired
        // in that case.
        if (fullScreenVideoAd != null && activity != null) {
            // A new AdDownloadListener is attached on each show, replacing the one set at load
            // time.
            fullScreenVideoAd.setDownloadListener(new AdDownloadListener(this));

            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
            // Plays with the GAME_GIFT_BONUS scene and a null custom scene string.
            fullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        // Only the reference is dropped. No destroy call is made on the SDK ad object.
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd = null;
        }
    }

    @Override
    protected String getBiddingToken() {
        // The token uses the same default slot as the load, with the flag set to true and a count
        // of 8.
        return TTAdSdk.getAdManager().getBiddingToken(getDefaultAdSlot(), true, 8);
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Reads the advertiser data from the SDK's internal object via reflection
        Field field = fullScreenVideoAd.getClass().getDeclaredField(StringDecoder.decode(""));
        // The field is looked up directly on the ad's runtime class, unlike the feed ad, which
        // looks one level up. setAccessible is needed to read a non-public field.
        field.setAccessible(true);
        Object request = field.get(fullScreenVideoAd);

        // Calls a no-argument method on the object read from the field and casts its result to
        // JSONObject. A null fullScreenVideoAd (before a load or after destroy) throws a
        // NullPointerException to the caller.
        Method getImpMethod = request.getClass().getDeclaredMethod(StringDecoder.decode(""), new Class[0]);
        return (JSONObject) getImpMethod.invoke(request);
    }
}
