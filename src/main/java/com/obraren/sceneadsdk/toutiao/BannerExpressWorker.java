/*
 * Loads one template-rendered banner ad through TTAdNative, renders it off screen, and later
 * places the rendered view into the banner container supplied by AdWorkerParams.
 * loadAfterInitNormalOrS2S requests a slot sized from the container width, keeps the first
 * returned ad in expressAd, builds the shared interactionListener and calls render().
 * onRenderSuccess stores the view and its pixel size and only then reports onAdLoaded. So doShow
 * is meant to run after a successful render: it reattaches the listeners, registers the dislike
 * callback and wraps expressView in a centered FrameLayout. Load and render failures both hand
 * control to loadNext.
 */
package com.obraren.sceneadsdk.toutiao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import codec.hidden.strings.StringDecoder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.utils.common.ViewUtils;
import com.obraren.sceneadsdk.adcore.utils.graphics.PxUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * 头条平台模板渲染横幅广告实现
 */
public class BannerExpressWorker extends AdSourceWorker {

    /**
     * The loaded ad, set in onNativeExpressAdLoad and cleared by destroy. The dislike callback and
     * getAdvertisersInformation check it for null because either can run after destroy.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Rendered view from onRenderSuccess. It stays null until rendering finishes, so a doShow
     * before then adds nothing.
     */
    private View expressView;
    /**
     * Pixel size of the rendered view. It is 0 until onRenderSuccess, and doShow then adds the
     * view without explicit size params.
     */
    private int expressWidth;
    private int expressHeight;
    /**
     * Kept in a field so doShow can reapply the same listener that load created.
     */
    private TTNativeExpressAd.ExpressAdInteractionListener interactionListener;

    public BannerExpressWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem pos, IAdListener adListener,
                               AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, pos, adListener, adWorkerParams, sceneAdId);
    }

    /**
     * The width is given in dp. The container's content width is used when it is laid out, e.g.
     * 1080 px minus 30 px padding on each side gives 1020 px before px2dip. An unmeasured
     * container (width 0) keeps the 320 dp default. The height is passed as 0.
     */
    private AdSlot buildAdSlot() {
        int expressViewWidth = 320;//期望模板广告view的size,单位dp
        if (params != null && params.getBannerContainer() != null) {
            ViewGroup container = params.getBannerContainer();
            int wPx = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
            if (wPx > 0) {
                expressViewWidth = PxUtils.px2dip(wPx);
            }
        }

        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, 0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320);

        // A bid string is attached only when non-empty, so a normal request and a bidding request
        // share this builder.
        if (!TextUtils.isEmpty(bid)) {
            adSlotBuilder.withBid(bid);
        }

        return adSlotBuilder.build();
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Before a load, or after destroy, there is no ad to inspect, so null is returned instead
        // of throwing.
        if (expressAd == null) {
            return null;
        }

        // Reads a private field of the ad's own class by reflection and invokes a no-argument
        // declared method on its value. A missing field or method throws, and the exception
        // propagates through the throws clause.
        Field expressADExtraField = expressAd.getClass().getDeclaredField(StringDecoder.decode(""));
        expressADExtraField.setAccessible(true);
        Object expressADExtraObj = expressADExtraField.get(expressAd);
        Class<?> expressADExtraObjClass = expressADExtraObj.getClass();
        Method getInfoMethod = expressADExtraObjClass.getDeclaredMethod(StringDecoder.decode(""));
        return (JSONObject) getInfoMethod.invoke(expressADExtraObj);
    }

    @Override
    public void destroy() {
        // The base class is torn down first, then the ad is released and nulled so later callbacks
        // see no ad.
        super.destroy();
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    protected void doShow(Activity activity) {
        // The dislike callback needs an Activity, so without one nothing is attached.
        if (activity == null) {
            LogUtils.loge(AD_LOG_TAG, StringDecoder.decode(""));
            return;
        }

        if (expressAd != null) {
            // A fresh download listener and the stored interaction listener are set again at show
            // time, before the view is attached.
            expressAd.setDownloadListener(new AdDownloadListener(this));
            expressAd.setExpressInteractionListener(interactionListener);

            expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // Choosing a dislike reason removes the ad view from its parent and reports
                    // the ad as closed.
                    if (expressAd != null) {
                        ViewUtils.removeParent(expressAd.getExpressAdView());
                    }
                    if (adListener != null) {
                        adListener.onAdClosed();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }

        // The parent check stops the same view from being added twice on repeated doShow calls.
        // Android throws IllegalStateException when a view that already has a parent is added
        // again.
        if (expressView != null && expressView.getParent() == null) {
            if (params != null && params.getBannerContainer() != null) {
                ViewGroup bannerContainer = params.getBannerContainer();
                // The wrapper fills the container's width, takes its height from its content and
                // is centered.
                FrameLayout.LayoutParams wrapParentLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                FrameLayout wrap = new FrameLayout(activity);
                wrapParentLp.gravity = Gravity.CENTER;
                bannerContainer.addView(wrap, wrapParentLp);

                // If the render size is unknown the view keeps default params, otherwise it gets
                // its exact pixel size, centered in the wrapper.
                if (expressWidth <= 0 || expressHeight <= 0) {
                    wrap.addView(expressView);
                } else {
                    FrameLayout.LayoutParams wrapLp = new FrameLayout.LayoutParams(expressWidth, expressHeight);
                    wrapLp.gravity = Gravity.CENTER;
                    wrap.addView(expressView, wrapLp);
                }
            }
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        AdSlot adSlot = buildAdSlot();
        getTTAdNative().loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The failure statistic receives the error code and message joined into one
                // string.
                loadFailStat(code + StringDecoder.decode("") + message);
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + message);

                loadNext();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result counts as a failure but records no statistic, and moves on to
                // the next source.
                if (list == null || list.isEmpty()) {
                    loadNext();
                    return;
                }
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                // Only the first ad is used, which matches the slot's ad count of 1.
                expressAd = list.get(0);
                // Load success is recorded before rendering, but listeners are told onAdLoaded
                // only after render succeeds.
                loadSuccess(expressAd.getMediaExtraInfo());
                expressAd.setDownloadListener(new AdDownloadListener(BannerExpressWorker.this));
                interactionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + msg);
                        loadFailStat(code + StringDecoder.decode("") + msg);
                        loadNext();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //返回view的宽高 单位 dp
                        expressView = view;
                        // The SDK reports the size in dp, and it is stored in pixels for the
                        // FrameLayout params built in doShow.
                        expressWidth = PxUtils.dip2px(width);
                        expressHeight = PxUtils.dip2px(height);
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }
                };
                expressAd.setExpressInteractionListener(interactionListener);
                //调用render开始渲染广告
                expressAd.render();
            }
        });
    }

    @Override
    protected String getBiddingToken() {
        // The bidding token is built from the same slot as a normal load. The final argument
        // differs per worker: 5 here, 9 for the draw feed and 2 for the interstitial.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 5);
    }

}
