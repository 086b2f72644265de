/*
 * Loads one template-rendered draw feed ad in portrait orientation (setOrientation(1)), sized to
 * the banner container or, failing that, to the app screen. loadAfterInitNormalOrS2S stores the
 * first returned ad, attaches download and interaction listeners, then calls render(). A render
 * success only reports onAdLoaded. No view or size is cached. doShow takes the view from
 * expressAd.getExpressAdView() and adds it straight into the container with no wrapper. Load and
 * render failures call loadNext.
 */
package com.obraren.sceneadsdk.toutiao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import codec.hidden.strings.StringDecoder;

import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.utils.graphics.PxUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * 头条平台模板渲染Draw信息流广告实现
 */
public class ExpressDrawFeedWorker extends AdSourceWorker {

    /**
     * Package-private and set only after a successful load. destroy clears it, and doShow checks
     * it for null.
     */
    TTNativeExpressAd expressAd;

    public ExpressDrawFeedWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem pos, IAdListener adListener,
                                 AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, pos, adListener, adWorkerParams, sceneAdId);

    }

    /**
     * Sizes start as the app screen size in pixels. They switch to the container's size only when
     * both its width and height are positive. For example, a container that is 1080 px wide but
     * not yet measured in height (0) keeps the screen size.
     */
    private AdSlot buildAdSlot() {

        int expressViewWidth = ScreenUtils.getAppScreenWidth();
        int expressViewHeight = ScreenUtils.getAppScreenHeight();
        if (params != null) {
            ViewGroup container = params.getBannerContainer();
            if (container != null) {
                int cw = container.getWidth();
                int ch = container.getHeight();
                if (cw > 0 && ch > 0) {
                    expressViewWidth = cw;
                    expressViewHeight = ch;
                }
            }
        }

        // The express size is passed in dp, converted from pixels, while the image size is passed
        // in raw pixels.
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(PxUtils.px2dip(expressViewWidth), PxUtils.px2dip(expressViewHeight))
                .setImageAcceptedSize(expressViewWidth, expressViewHeight)
                .setOrientation(1);
        if (!TextUtils.isEmpty(bid)) {
            adSlotBuilder.withBid(bid);
        }

        return adSlotBuilder.build();
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // The field is looked up two superclasses above the ad's runtime class, so this depends on
        // that class hierarchy. With no null check, calling this before a load throws a
        // NullPointerException, which propagates through the throws clause.
        Field expressADExtraField = expressAd.getClass().getSuperclass().getSuperclass().getDeclaredField(StringDecoder.decode(""));
        expressADExtraField.setAccessible(true);
        Object expressADExtraObj = expressADExtraField.get(expressAd);
        Class<?> expressADExtraObjClass = expressADExtraObj.getClass();
        Method getInfoMethod = expressADExtraObjClass.getDeclaredMethod(StringDecoder.decode(""));
        return (JSONObject) getInfoMethod.invoke(expressADExtraObj);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    protected void doShow(Activity activity) {
        // The parent check avoids adding the same ad view twice. The activity argument is not used
        // here.
        if (expressAd != null && expressAd.getExpressAdView().getParent() == null) {

            if (params != null && params.getBannerContainer() != null) {
                // The view is added with the container's default layout params.
                params.getBannerContainer().addView(expressAd.getExpressAdView());
            }
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        AdSlot adSlot = buildAdSlot();

        getTTAdNative().loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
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
                // Only the first ad is kept, matching the ad count of 1.
                expressAd = list.get(0);
                loadSuccess(expressAd.getMediaExtraInfo());
                expressAd.setCanInterruptVideoPlay(true);
                expressAd.setDownloadListener(new AdDownloadListener(ExpressDrawFeedWorker.this));

                //设置广告交互监听回调
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                        loadNext();
                        loadFailStat(code + StringDecoder.decode("") + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }
                });
                // render() is called only after the interaction listener is set, so its render
                // callbacks reach this worker.
                expressAd.render(); //调用render开始渲染广告
            }
        });
    }

    @Override
    protected String getBiddingToken() {
        // The token uses the same slot as a normal load. The final argument here is 9, while the
        // other two workers pass 5 and 2.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 9);
    }
}
