/*
 * Requests one express (template-rendered) ad from the openadsdk, renders it, and attaches its
 * view to the banner container passed in the worker params. buildBannerSlot sizes the request from
 * that container's width and from expressHeight, and both the bidding-token path and the load path
 * use it, so they describe the same slot. On load, the first ad is stored and reported through
 * loadSuccess, then download and interaction listeners are installed and render is called.
 * adListener.onAdLoaded fires only after the render succeeds, and a load or render failure moves
 * on with loadNext. doShow later adds the view to the container once, and onDestroy releases the
 * ad.
 */
package com.obraren.sceneadsdk.toutiao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import codec.util.strings.StringDecoder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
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
 * 模板banner
 */
public class ExpressBannerAdWorker extends AdSourceWorker {


    /**
     * Set from the first ad in the load callback; it is null before a load and again after
     * onDestroy, and doShow and getAdvertisersInformation both read it.
     */
    private TTNativeExpressAd ttExpressAd;
    /**
     * Kept in a field so that doShow can install the same listener again before the view is
     * attached.
     */
    private TTNativeExpressAd.ExpressAdInteractionListener expressInteractionListener;
    /**
     * Passed as the height to setExpressViewAcceptedSize on every slot build; subclasses change it
     * in their constructor, for example ExpressFeedAdWorker sets 45.
     */
    protected int expressHeight = 0;


    public ExpressBannerAdWorker(Context context,
                                 AdSource adSource,
                                 PositionConfigBean.PositionConfigItem positionConfigItem,
                                 IAdListener listener,
                                 AdWorkerParams params,
                                 String sceneAdId) {
        super(context, adSource, positionConfigItem, listener, params, sceneAdId);
    }

    /**
     * Width is the container's content width in pixels, converted by PxUtils.px2dip. It falls back
     * to 320 when there are no params or no container, or when the measured width is 0 or less, as
     * it is for a container not yet laid out. Example: 1080 px wide with 30 px padding on each
     * side gives 1020 px, which is then converted to dp.
     */
    private AdSlot buildBannerSlot() {
        int width = 320;
        if (params != null && params.getBannerContainer() != null) {
            ViewGroup container = params.getBannerContainer();
            width = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
            if (width > 0) {
                width = PxUtils.px2dip(width);
            } else {
                width = 320;
            }
        }

        // Asks for a single ad with deep links allowed; the image size 640x320 is fixed and does
        // not follow the measured width.
        AdSlot.Builder slot = new AdSlot.Builder()
            .setCodeId(positionId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(width, expressHeight)
            .setImageAcceptedSize(640, 320);

        // The bid is attached only when one is present, so an ordinary load sends a slot without
        // it.
        if (!TextUtils.isEmpty(bid)) {
            slot.withBid(bid);
        }

        return slot.build();
    }

    @Override
    protected String getBiddingToken() {
        AdSlot adSlot = buildBannerSlot();
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // Uses the same slot as the real load; the arguments true and 1 differ from those in the
        // other workers (the native worker passes false and 1, the reward worker passes true and
        // 7).
        return ttAdManager.getBiddingToken(adSlot, true, 1);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        TTAdNative adNative = getTTAdNative();

        AdSlot adSlot = buildBannerSlot();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Records the code and message joined by a decoded separator, then falls through
                // to the next source.
                loadFailStat(code + StringDecoder.decode("") + message);
                loadNext();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty result is treated as a failure and moves on with loadNext, but
                // unlike onError it records no failure stat.
                if (list == null || list.size() == 0) {
                    loadNext();
                    return;
                }
                ttExpressAd = list.get(0);
                // Success is reported before rendering, so a later onRenderFail still moves to the
                // next source after loadSuccess has been recorded.
                loadSuccess(ttExpressAd.getMediaExtraInfo());

                ttExpressAd.setDownloadListener(new AdDownloadListener(ExpressBannerAdWorker.this));
                expressInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }

                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // Clears the base-class flags mIsClick and mIsNotifyShowEvent each time
                        // the SDK reports a show.
                        mIsClick = false;
                        mIsNotifyShowEvent = false;
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }

                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // A render failure is handled like a load failure and hands over to the
                        // next source.
                        loadNext();
                        LogUtils.loge(AD_LOG_TAG, StringDecoder.decode(""));
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // This is the only place onAdLoaded is sent, so the caller learns of the
                        // ad only once its template view is rendered.
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    }
                };
                ttExpressAd.setExpressInteractionListener(expressInteractionListener);
                // Rendering completes through onRenderSuccess or onRenderFail on the listener
                // installed just above.
                ttExpressAd.render();
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        // Shows only when an ad is loaded, its view has no parent yet, and a container exists. The
        // getParent check keeps repeated doShow calls from adding the same view twice.
        if (ttExpressAd != null && ttExpressAd.getExpressAdView().getParent() == null && params != null && params.getBannerContainer() != null) {
            // The listeners are set again on the ad so that they are in place for this show.
            ttExpressAd.setDownloadListener(new AdDownloadListener(this));
            ttExpressAd.setExpressInteractionListener(expressInteractionListener);
            ttExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // Choosing a dislike option detaches the ad view and reports a close; onShow
                    // and onCancel do nothing.
                    if (ttExpressAd != null) {
                        ViewUtils.removeParent(ttExpressAd.getExpressAdView());
                    }
                    if (adListener != null) {
                        adListener.onAdClosed();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            params.getBannerContainer().addView(ttExpressAd.getExpressAdView());
        }
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Reads a private field of the ad object by reflection and calls a no-argument method on
        // the value it holds, expecting a JSONObject. It throws if no ad is loaded or if either
        // name is not found, and the declared Throwable leaves the handling to the caller.
        Field declaredField = ttExpressAd.getClass().getDeclaredField(StringDecoder.decode(""));
        declaredField.setAccessible(true);
        Object component = declaredField.get(ttExpressAd);
        Method method = component.getClass().getDeclaredMethod(StringDecoder.decode(""));
        return (JSONObject) method.invoke(component);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first. Nulling the ad afterwards makes the doShow guard fail for
        // any later call.
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
            ttExpressAd = null;
        }
    }
}
