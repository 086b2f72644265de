/*
 * Loads a splash ad and, on show, adds its view to the host's banner container. It can also run a
 * click-eye mode, in which the splash becomes a small floating view. clickEyeEnabled comes from
 * isUseIcon and decides between a slot sized to the container and the default slot. On load the ad
 * is stored, reported and wired to download and interaction listeners. In click-eye mode a
 * ClickEyeListener is also registered and ClickEyeManager is attached. The nested listener and the
 * shared ClickEyeManager singleton carry the support flag and showing state through the
 * animation's start, finish and reset.
 */
package com.obraren.sceneadsdk.toutiao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import strings.codec.runtime.StringDecoder;

import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.csjcore.TTSplashUtil;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class SplashAdLoader extends AdSourceWorker {

    /**
     * Fixed at construction; read by buildAdSlot, the load callback and checkClickEyeSupport.
     */
    private boolean clickEyeEnabled;

    public SplashAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                   IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
        // positionConfigItem is dereferenced here, so a null item makes construction fail.
        clickEyeEnabled = positionConfigItem.isUseIcon();
    }

    /**
     * splashAd is set on load; clickEyeListener is set only when click-eye setup finds an Activity
     * context.
     */
    private TTSplashAd splashAd;
    private ClickEyeListener clickEyeListener;

    // Reads the ad's material JSON through the SDK's internal fields
    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        final Field materialMeta = splashAd.getClass()
                .getDeclaredField(StringDecoder.decode(""));
        materialMeta.setAccessible(true);
        final Object materialMetaObj = materialMeta.get(splashAd);

        Class<?> materialMetaClass = materialMetaObj.getClass();
        Method method = materialMetaClass.getDeclaredMethod(StringDecoder.decode(""));

        return (JSONObject) method.invoke(materialMetaObj);
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }

    @Override
    protected String getBiddingToken() {
        // The token also goes through buildAdSlot, so in click-eye mode it carries the
        // container-based size; true and 3 are this loader's flag and type.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 3);
    }

    private AdSlot buildAdSlot() {
        if (clickEyeEnabled) {
            // 1080 by 1920 stays in effect when there is no banner container.
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(positionId)
                    .setImageAcceptedSize(1080, 1920);

            // In click-eye mode, params is used without a null check.
            ViewGroup bannerContainer = params.getBannerContainer();
            if (bannerContainer != null) {
                // 适配开屏点睛广告容器的大小
                int w = bannerContainer.getWidth();
                // The size is read when the slot is built. A container that has not been laid out
                // yet reports 0 by 0 and falls back to the app screen size.
                int h = bannerContainer.getHeight();
                if (w > 0 && h > 0) {
                    builder.setImageAcceptedSize(w, h);
                } else {
                    builder.setImageAcceptedSize(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight());
                }
            }

            if (!TextUtils.isEmpty(bid)) {
                builder.withBid(bid);
            }

            return builder.build();
        } else {
            // Without click-eye, the base class's default slot is used unchanged.
            return getDefaultAdSlot();
        }

    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        final AdSlot adSlot = buildAdSlot();
        // The trailing 5000 is passed to the SDK as the splash load timeout.
        getTTAdNative().loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int code, String message) {
                loadNext();
                loadFailStat(code + StringDecoder.decode("") + message);
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
            }

            @Override
            public void onTimeout() {
                // A timeout is handled like an error: try the next source, then record the
                // failure.
                loadNext();
                loadFailStat(StringDecoder.decode(""));
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                splashAd = ttSplashAd;
                loadSuccess(splashAd.getMediaExtraInfo());
                if (clickEyeEnabled) {
                    LogUtils.logw(AD_LOG_TAG, StringDecoder.decode(""));
                    // Click-eye is wired at load time, before the host shows the ad, so the
                    // listener is registered before any animation callback.
                    setupClickEye(splashAd, splashAd.getSplashView());
                } else {
                    LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }

                splashAd.setDownloadListener(new AdDownloadListener(SplashAdLoader.this));
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                        // A click removes the floating click-eye view and clears the reference, so
                        // a later click finds it null and skips removal.
                        if (clickEyeListener != null && clickEyeListener.clickEyeView != null) {
                            TTSplashUtil.removeFromParent(clickEyeListener.clickEyeView);
                            clickEyeListener.clickEyeView = null;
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
                    public void onAdSkip() {
                        // Skip and time-over both just log click-eye support here; skip maps to
                        // onAdClosed, time-over to onVideoFinish.
                        checkClickEyeSupport();
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        checkClickEyeSupport();
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }
                    }
                });
            }
        }, 5000);
    }

    @Override
    protected Object getSplashAd() {
        return splashAd;
    }

    @Override
    protected void doShow(Activity activity) {
        // The view is added only while it has no parent, because Android's addView throws for a
        // view that already has one; repeated doShow calls are therefore harmless.
        if (splashAd != null && splashAd.getSplashView().getParent() == null) {
            if (params != null && params.getBannerContainer() != null) {
                params.getBannerContainer().addView(splashAd.getSplashView());
            }
        }
    }

    private void setupClickEye(TTSplashAd splashAd, View splashView) {
        // Without an ad or its view there is nothing to wire.
        if (splashAd == null || splashView == null) {
            return;
        }

        // Click-eye needs an Activity for its window decor view. Any other context only logs an
        // error and leaves clickEyeListener null.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            clickEyeListener = new ClickEyeListener(activity, splashAd, params.getBannerContainer(), params.isShouldShowTTSplashAnim());
            splashAd.setSplashClickEyeListener(clickEyeListener);
            ClickEyeManager.getInstance().attachClickEye(splashAd, splashView, activity.getWindow().getDecorView());
        } else {
            LogUtils.loge(AD_LOG_TAG, StringDecoder.decode(""));
        }
    }

    private void checkClickEyeSupport() {
        if (!clickEyeEnabled) {
            return;
        }

        // Logs the support flag and, in debug builds only, shows a toast when click-eye is
        // unsupported.
        boolean support = TTSplashUtil.isSupportSplashClickEye();
        String message = StringDecoder.decode("") + support;
        LogUtils.logw(null, message);

        if (AdCoreConfig.isDebug() && !support) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static class ClickEyeListener implements ISplashClickEyeListener {

        /**
         * A SoftReference avoids keeping the activity alive; startClickEyeAnimation returns early
         * once it has been cleared.
         */
        private SoftReference<Activity> activityRef;

        private TTSplashAd splashAd;
        private View container;
        /**
         * Created by startClickEyeAnimation; the outer loader's click handler removes it and sets
         * it to null.
         */
        private View clickEyeView;
        private boolean shouldShowAnim;

        public ClickEyeListener(Activity activity, TTSplashAd splashAd, View container, boolean shouldShowAnim) {
            this.activityRef = new SoftReference<>(activity);
            this.splashAd = splashAd;
            this.container = container;
            this.shouldShowAnim = shouldShowAnim;
        }

        @Override
        public boolean isSupportSplashClickEye(boolean support) {
            // Stores the support flag in the shared manager; false is the value handed back to the
            // SDK.
            ClickEyeManager.getInstance().setSupport(support);
            return false;
        }

        @Override
        public void onSplashClickEyeAnimationStart() {
            // The animation runs only when the host asked for it through params.
            if (shouldShowAnim) {
                startClickEyeAnimation();
            }
        }

        @Override
        public void onSplashClickEyeAnimationFinish() {
            ClickEyeManager clickEyeManager = ClickEyeManager.getInstance();
            boolean isClickEyeShowing = clickEyeManager.isClickEyeShowing();
            // The floating view is removed only if animation was enabled and the manager reports
            // the click eye as showing; the manager is reset either way.
            boolean canStartAnim = shouldShowAnim && isClickEyeShowing;
            if (canStartAnim) {
                LogUtils.logi(null, StringDecoder.decode(""));
                TTSplashUtil.removeFromParent(clickEyeView);
            }

            clickEyeManager.reset();
        }

        private void startClickEyeAnimation() {
            // If any piece is missing, no view is created and clickEyeView keeps its previous
            // value.
            if (activityRef.get() == null || splashAd == null || container == null) {
                return;
            }

            ClickEyeManager clickEyeManager = ClickEyeManager.getInstance();
            ViewGroup hostContentView = activityRef.get().findViewById(android.R.id.content);
            // The host content view is passed as both arguments after the container. When the
            // manager's animation finishes, the ad's splashClickEyeAnimationFinish is called;
            // progress updates are ignored.
            clickEyeView = clickEyeManager.createClickEye(container, hostContentView, hostContentView, new ClickEyeManager.ClickEyeCallback() {
                @Override
                public void onAnimationFinish() {
                    if (splashAd != null) {
                        splashAd.splashClickEyeAnimationFinish();
                    }
                }

                @Override
                public void onAnimationProgress(int progress) {
                }
            });
        }
    }
}
