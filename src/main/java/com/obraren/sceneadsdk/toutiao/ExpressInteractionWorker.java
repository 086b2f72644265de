/*
 * Loads and shows one template-rendered interstitial ad. The requested height comes from the ad
 * style stored in the position config. loadAfterInitNormalOrS2S asks for a 350 dp wide slot,
 * stores the first ad and builds an AdInteractionListener, whose onAdDismiss reports onAdClosed.
 * It then calls render(), and a render success reports onAdLoaded. doShow reapplies the listeners
 * and calls showInteractionExpressAd with the given Activity, so the SDK displays the ad itself
 * rather than placing it in a container. Load and render failures call loadNext.
 */
package com.obraren.sceneadsdk.toutiao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import codec.hidden.strings.StringDecoder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * 头条模板平台插屏广告实现
 */
public class ExpressInteractionWorker extends AdSourceWorker {

    private TTNativeExpressAd expressAd;
    /**
     * Read once in the constructor from pos, so pos must not be null. It selects the aspect ratio
     * used by heightFor.
     */
    private int adStyle;
    /**
     * Built in onNativeExpressAdLoad and stored so doShow can set the same listener again before
     * showing.
     */
    private TTNativeExpressAd.AdInteractionListener interactionListener;

    public ExpressInteractionWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem pos, IAdListener adListener,
                                    AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, pos, adListener, adWorkerParams, sceneAdId);
        adStyle = pos.getAdStyle();
    }

    /**
     * 头条ad高度
     */
    private int heightFor(int adWidth) {
        // Integer division runs before multiplication. For width 350, style 52 gives 350, style 53
        // gives 350/2*3 = 525 and style 54 gives 350/3*2 = 116*2 = 232. Any other style yields 0
        // as the requested height.
        if (adStyle == 52) {
            return adWidth;
        }
        if (adStyle == 53) {
            return adWidth / 2 * 3;
        }
        if (adStyle == 54) {
            return adWidth / 3 * 2;
        }
        return 0;
    }

    private AdSlot buildAdSlot() {
        //expressViewWidth 和 expressViewHeight 在adStyle为52时，2个值一样；adStyle为53时，用expressViewWidth = 2/3 * expressViewHeight
        int expressViewWidth = 350;
        // The width is fixed at 350 dp for every style. Only the height varies, through heightFor.
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, heightFor(expressViewWidth))//期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320);

        // The bid string is attached only when non-empty.
        if (!TextUtils.isEmpty(bid)) {
            adSlotBuilder.withBid(bid);
        }

        return adSlotBuilder.build();
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Reflection reads a private field declared directly on the ad's class and invokes a
        // no-argument method on its value. With no null check, calling this before a load throws,
        // and the exception propagates through the throws clause.
        Field expressADExtraField = expressAd.getClass().getDeclaredField(StringDecoder.decode(""));
        expressADExtraField.setAccessible(true);
        Object expressADExtraObj = expressADExtraField.get(expressAd);
        Class<?> expressADExtraObjClass = expressADExtraObj.getClass();
        Method getInfoMethod = expressADExtraObjClass.getDeclaredMethod(StringDecoder.decode(""));
        return (JSONObject) getInfoMethod.invoke(expressADExtraObj);
    }

    @Override
    public void destroy() {
        // The base class is torn down first, then the ad is released and nulled.
        super.destroy();
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    protected void doShow(Activity activity) {
        // Without a loaded ad or an Activity, the call does nothing and reports nothing.
        if (expressAd != null && activity != null) {
            expressAd.setDownloadListener(new AdDownloadListener(this));
            expressAd.setExpressInteractionListener(interactionListener);
            // Listeners are set before showInteractionExpressAd, so show, click and dismiss events
            // reach adListener.
            expressAd.showInteractionExpressAd(activity);
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        AdSlot adSlot = buildAdSlot();

        getTTAdNative().loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + message);
                loadFailStat(code + StringDecoder.decode("") + message);
                loadNext();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result moves to the next source without recording a failure statistic.
                if (list == null || list.size() == 0) {
                    loadNext();
                    return;
                }
                // Only the first ad is used, matching the ad count of 1.
                expressAd = list.get(0);
                loadSuccess(expressAd.getMediaExtraInfo());
                expressAd.setDownloadListener(new AdDownloadListener(ExpressInteractionWorker.this));

                interactionListener = new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // A render failure logs the message and moves on to the next source.
                        LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + msg);
                        loadNext();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdDismiss() {
                        // Dismissing the interstitial is reported to adListener as a close.
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));

                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }
                };
                expressAd.setExpressInteractionListener(interactionListener);
                // render() follows setExpressInteractionListener, so the render callbacks above
                // receive the result.
                expressAd.render(); //调用render开始渲染广告
            }
        });
    }

    @Override
    protected String getBiddingToken() {
        // The bidding token uses the same slot as a normal load, with 2 as its final argument.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 2);
    }
}
