/*
 * Loads one GDT native express ad and places it into the banner container from AdWorkerParams.
 * loadAfterInitNormalOrS2S sizes the request to the container's inner width, builds a
 * NativeExpressAD with a listener and asks for a single ad. The listener keeps the first returned
 * view in nativeExpressView, records its price and reports lifecycle events to IAdListener. doShow
 * renders that view, wraps it in a centred FrameLayout inside the container and registers
 * destroyView for later removal. The bidding notifications and the reflective advertiser lookup
 * all work on that same stored view.
 */
package com.obraren.sceneadsdk.gdtad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import core.helper.strings.StringDecoder;

import com.blankj.utilcode.util.SizeUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.controller.AdViewRemoveHandle;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.List;

import org.json.JSONObject;

public class GdtNativeExpressAd extends GdtBiddingAdLoader {

    /**
     * Set in onADLoaded from the first ad in the result list. It is null until then, so every
     * method that uses it checks first.
     */
    private NativeExpressADView nativeExpressView;

    public GdtNativeExpressAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Reads a chain of four reflected fields starting from the view, with the last one looked
        // up on the superclass of its holder's class. The result is cast to JSONObject, and any
        // failure propagates through the throws clause.
        Object owner = nativeExpressView;
        Object value = ReflectUtils.getFieldValue(owner, nativeExpressView.getClass(),
                StringDecoder.decode(""));
        owner = value;
        value = ReflectUtils.getFieldValue(owner, owner.getClass(),
                StringDecoder.decode(""));
        owner = value;
        value = ReflectUtils.getFieldValue(owner, owner.getClass(),
                StringDecoder.decode(""));
        owner = value;
        value = ReflectUtils.getFieldValue(owner, owner.getClass().getSuperclass(),
                StringDecoder.decode(""));

        return (JSONObject) value;
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

    @Override
    protected void sendWinNotification() {
        if (nativeExpressView != null) {
            nativeExpressView.sendWinNotification(lossAdLoaderEcpmFen);
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        NativeExpressAD.NativeExpressADListener listener = new NativeExpressAD.NativeExpressADListener() {
            /**
             * 广告加载成功，可传入广告容器 container 中进行展示
             */
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));

                // A null or empty result counts as a miss: the loader moves to the next source
                // without recording failure stats.
                if (list == null || list.isEmpty()) {
                    loadNext();
                    return;
                }

                // loadAD(1) requests one ad, so only the first element is kept.
                nativeExpressView = list.get(0);

                AdData adData = nativeExpressView.getBoundData();
                // The price is applied only when the view has bound data; the load still counts as
                // a success without it.
                if (adData != null) {
                    applyEcpmPrice(adData.getECPM(), adData.getECPMLevel());
                }

                loadSucceed = true;

                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                // Reports a loss with an empty winner, zero price and code 3 before moving on and
                // recording the error code and message.
                notifyLossToServer("", 0, 3);

                loadNext();

                loadFailStat(error.getErrorCode() + StringDecoder.decode("") + error.getErrorMsg());
            }

            /**
             * 信息流广告渲染成功
             */
            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
            }

            /**
             * 信息流广告渲染失败
             */
            @Override
            public void onRenderFail(NativeExpressADView adView) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
            }

            /**
             * 广告出现曝光时的回调
             */
            @Override
            public void onADExposure(NativeExpressADView adView) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            /**
             * 广告主动关闭时的回调
             */
            @Override
            public void onADClosed(NativeExpressADView adView) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            /**
             * 广告被点击时的回调
             */
            @Override
            public void onADClicked(NativeExpressADView adView) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            /**
             * 点击广告后离开当前应用时的回调
             */
            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
            }

        };

        // Falls back to the application context when no Activity is set, so this loader can still
        // request an ad without one.
        Context context = activity;
        if (context == null) {
            context = application;
        }

        // The 320 dp default is used when there is no container or its inner width is not
        // positive, for example before layout.
        int width = 320;

        if (params != null && params.getBannerContainer() != null) {
            ViewGroup container = params.getBannerContainer();
            // Inner width in pixels. A 1080 px container with 16 px padding on each side gives
            // 1048 px, which px2dp turns into about 349 dp at a density of 3.
            int w = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
            if (w > 0) {
                width = SizeUtils.px2dp(w);
            }
        }

        NativeExpressAD nativeExpressAD;

        if (TextUtils.isEmpty(s2sToken)) {
            // AUTO_HEIGHT leaves the height to the SDK while the width comes from the container.
            nativeExpressAD = new NativeExpressAD(context, new ADSize(width, ADSize.AUTO_HEIGHT), positionId, listener);
        } else {
            nativeExpressAD = new NativeExpressAD(context, new ADSize(width, ADSize.AUTO_HEIGHT), positionId, listener, s2sToken);
        }

        // Uses a fixed auto-play policy value and always plays muted; mutedConfig is not consulted
        // here.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        nativeExpressAD.loadAD(1);
    }

    @Override
    protected void sendLossNotification(String winner, int ecpm) {
        if (nativeExpressView != null) {
            LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode("") + winner + StringDecoder.decode("") + ecpm);

            nativeExpressView.sendLossNotification(ecpm, 1, winner);
        }
    }

    @Override
    protected void doShow(Activity activity) {
        if (nativeExpressView == null) {
            return;
        }

        // A view that already has a parent has been attached before, and ViewGroup.addView throws
        // for a child that already has a parent, so the call returns instead.
        if (nativeExpressView.getParent() != null) {
            return;
        }

        if (params == null) {
            return;
        }

        ViewGroup container = params.getBannerContainer();
        if (container == null) {
            return;
        }

        // The view is rendered before it is attached to the layout.
        nativeExpressView.render();

        // 添加到容器中
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The wrapper spans the container's width and takes its height from its content; the ad
        // view sits centred inside it at its own size.
        FrameLayout adContainer = new FrameLayout(activity);
        containerLayoutParams.gravity = Gravity.CENTER;
        container.addView(adContainer, containerLayoutParams);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        adContainer.addView(nativeExpressView, layoutParams);

        // Registers the wrapper and the ad view so that the removal handling can call destroyView.
        AdViewRemoveHandle.regAdView(adContainer, nativeExpressView, this::destroyView);
    }

    private void destroyView() {
        // Releases the SDK view but leaves the field set, so the bidding methods still see a
        // non-null view afterwards.
        if (nativeExpressView != null) {
            nativeExpressView.destroy();
        }
    }
}
