/*
 * Wraps one splash placement that draws into the shared BannerHolder container and acts as its
 * worker's listener. loadAd preloads from idle, and show(launch) either shows a ready ad through
 * showOnScreen or sets showWhenLoaded and loads. onAdLoaded drops ads that load later than the
 * configured overtime, accepts a ready ad whose ecpm meets the configured floor or comes after at
 * least one reload, and otherwise reloads. launchSplash decides which JavaScript callback gets
 * events. Close hides the container and preloads again, and failures may retry as the config
 * lists.
 */
package com.quavonex.hongbao.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.quavonex.hongbao.ads.AdManager;
import com.quavonex.hongbao.bridge2.JsBridge;
import com.quavonex.hongbao.def.GameDef;
import com.quavonex.hongbao.def.ReportDef;
import com.quavonex.hongbao.utils.LogUtils2;
import com.quavonex.hongbao.utils.ReportUtils;
import com.quavonex.hongbao.view.BannerHolder;
import com.obraren.scenead.ext.AdWorkerExt;
import com.obraren.scenead.ext.SimpleAdListenerExt;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.base.common.model.TaggedStringPair;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏广告，业务层封装
 */

public class SplashAd2 extends SimpleAdListenerExt {


    /**
     * 0 = idle, 1 = loading, 2 = ready; loadAd only starts a load from 0, onAdReady sets 2, and
     * close or failure returns to 0.
     */
    private int loadState;
    /**
     * When set, onAdReady shows the ad at once; loadAd clears it so that a plain preload never
     * shows.
     */
    private boolean showWhenLoaded;
    private Activity activity;

    private String placementCode;

    public static SplashAd2 create(Activity activity, String placementCode) {
        return new SplashAd2(activity, placementCode);
    }


    private AdWorkerExt adWorker;

    /**
     * Selects the launch callback over the per-placement one, limits the new-user reports to
     * launch splashes, and makes showOnScreen skip the ad once the game has been entered.
     */
    private boolean launchSplash = false;

    /**
     * Counts reloadAd calls since the last showOnScreen; once it is at least 1, onAdLoaded accepts
     * any ready ad regardless of ecpm.
     */
    private int loadCount = 0;
    /**
     * Set by loadAd and show but not by reloadAd, so the overtime check in onAdLoaded measures
     * from the first request across all reloads.
     */
    private long loadStartTime = 0;
    /**
     * Retries are posted here, on the main looper; TimerTask is used only as a Runnable.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds the worker bound to the shared container with this instance as listener; no load
     * starts until loadAd or show is called.
     */
    private SplashAd2(Activity activity, String placementCode) {
        this.activity = activity;
        this.placementCode = placementCode;
        if (adWorker == null) {
            AdWorkerParams adWorkerParams = new AdWorkerParams();
            adWorkerParams.setBannerContainer(BannerHolder.getInstance().getContainer());
            TaggedStringPair stringPair = new TaggedStringPair(this.placementCode);
            adWorker = new AdWorkerExt(activity, stringPair, adWorkerParams, this);
        }
    }

    /**
     * Shows into the container, reports ecpm for new users on a launch splash, and sends 'start'
     * to the placement callback, plus the launch callback when launchSplash is set.
     */
    private void showAd() {
        adWorker.show(activity);
        LogUtils2.info("splashAd 展示开屏广告:" + (BannerHolder.getInstance().getContainer().isAttachedToWindow() && !activity.isFinishing()));
        if (adWorker.getAdInfo() != null) {
            reportEcpm(adWorker.getAdInfo().getEcpm());
        }
        JsBridge.getInstance().evalJs("xm_jsbridge_showsplashback_" + this.placementCode + "('start')");
        if (launchSplash) {
            JsBridge.getInstance().evalJs("xm_jsbridge_laucnsplashadback('start')");
        }
    }

    /**
     * Replaces the worker with a fresh one on the same container and loads it; the 'start'
     * callback is sent only in game.
     */
    private void reloadAd() {
        adWorker.destroy();
        adWorker = null;
        AdWorkerParams adWorkerParams = new AdWorkerParams();
        adWorkerParams.setBannerContainer(BannerHolder.getInstance().getContainer());
        adWorker = new AdWorkerExt(activity, new TaggedStringPair(placementCode), adWorkerParams, this);
        adWorker.load();
        loadState = 1;
        loadCount++;
        if (JsBridge.getInstance().isInGame()) {
            JsBridge.getInstance().evalJs("xm_jsbridge_loadsplashback_" + placementCode + "('start')");
        }
    }

    private void onAdReady() {
        if (JsBridge.getInstance().isInGame()) {
            JsBridge.getInstance().evalJs("xm_jsbridge_loadsplashback_" + placementCode + "('success')");
        }
        loadState = 2;
        if (showWhenLoaded) {
            showOnScreen();
        }
    }

    /**
     * Sent only for new users on a launch splash, with "是" or "否" for success or failure.
     */
    private void reportLoadResult(boolean flag) {
        try {
            if (AdManager.getInstance().isNewUser() && launchSplash) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("is_load_suc", flag ? "是" : "否");
                ReportUtils.report(ReportDef.NEWPLAYER_SPLASH, jsonObject);
            }
        } catch (JSONException e) {
            LogUtils2.error("splashAd report error:" + e.getMessage());
        }

    }

    private void reportEcpm(double ecpm) {
        try {
            if (AdManager.getInstance().isNewUser() && launchSplash) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("splash_ecpm", ecpm);
                ReportUtils.report(ReportDef.NEWPLAYER_SPLASH, jsonObject);
            }
        } catch (JSONException e) {
            LogUtils2.error("splashAd report error:" + e.getMessage());
        }

    }

    /**
     * Users on the natural channel never see the ad, and their container is hidden. Resetting
     * loadCount makes the next load meet the ecpm floor again. showAd is posted to the container
     * so that it runs on the UI thread after the cleared, now visible container has been
     * processed.
     */
    private void showOnScreen() {
        if (GameDef.isNatureChannel) {
            LogUtils2.error("splashAd 自然量用户不播放插屏");
            BannerHolder.getInstance().getContainer().setVisibility(View.INVISIBLE);
            return;
        }
        // A launch splash is skipped once the game has been entered.
        if (launchSplash && JsBridge.getInstance().isInGame()) {
            LogUtils2.error("splashAd 已经进入游戏，不播放开屏广告了");
            BannerHolder.getInstance().getContainer().setVisibility(View.INVISIBLE);
            return;
        }
        loadCount = 0;
        BannerHolder.getInstance().getContainer().removeAllViews();
        BannerHolder.getInstance().getContainer().setVisibility(View.VISIBLE);
        BannerHolder.getInstance().getContainer().post(() -> {
            showAd();
        });
    }

    /**
     * 外部调用做加载，仅在空闲状态下开始加载
     */
    public void loadAd() {
        LogUtils2.debug("splashAd loadAd():" + placementCode + ", " + loadState);
        if (loadState == 0) {
            if (JsBridge.getInstance().isInGame()) {
                JsBridge.getInstance().evalJs("xm_jsbridge_loadsplashback_" + this.placementCode + "('start')");
            }
            adWorker.load();
            loadStartTime = System.currentTimeMillis();
            showWhenLoaded = false;
            loadState = 1;
        }
    }

    /**
     * 展示开屏广告，若未ready，则置showWhenLoaded，等待加载后展示
     *
     * @param launch true: 回调 xm_jsbridge_laucnsplashadback   false: 回调 xm_jsbridge_showsplashback_
     */
    public void show(boolean launch) {
        // Remembered first, because showOnScreen and the later callbacks all read it.
        launchSplash = launch;
        if (adWorker != null) {
            LogUtils2.debug("splashAd show():" + placementCode + ", isReady:" + adWorker.isReady());
            if (adWorker.isReady()) {
                showOnScreen();
            } else {
                // The load is called here without the loadState gate in loadAd, and loadState is
                // left unchanged. onAdReady then shows the ad because showWhenLoaded is set.
                showWhenLoaded = true;
                adWorker.load();
                loadStartTime = System.currentTimeMillis();
            }
        } else {
            LogUtils2.error("splashAd 尚未初始化开屏广告！");
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        LogUtils2.debug("splashAd close");
        if (launchSplash) {
            JsBridge.getInstance().evalJs("xm_jsbridge_laucnsplashadback('close')");
        } else {
            JsBridge.getInstance().evalJs("xm_jsbridge_showsplashback_" + placementCode + "('close')");
        }
        BannerHolder.getInstance().getContainer().removeAllViews();
        BannerHolder.getInstance().getContainer().setVisibility(View.INVISIBLE);
        AdManager.getInstance().setTimestamp(System.currentTimeMillis());
        // The state is reset to idle first so loadAd passes its idle check and preloads the next
        // splash at once.
        loadState = 0;
        loadAd();
    }

    /**
     * Sends 'fail' only in game and resets to idle, which lets the delayed loadAd retry start a
     * load.
     */
    @Override
    public void onAdFailed(String message) {
        super.onAdFailed(message);
        LogUtils2.debug("splashAd failed:" + message);
        reportLoadResult(false);
        if (JsBridge.getInstance().isInGame()) {
            JsBridge.getInstance().evalJs("xm_jsbridge_showsplashback_" + placementCode + "('fail')");
        }
        loadState = 0;
        try {
            // A failed placement listed in "splashads_hot" retries loading after 5 s. One listed
            // in "splashads" retries the launch show after 10 ms, but only while the game has not
            // been entered. Both are substring checks on the config string, and a missing key throws and
            // skips both retries.
            if (JsBridge.getInstance().getUserConfig() != null && JsBridge.getInstance().getUserConfig().getString("splashads_hot").contains(placementCode)) {
                mainHandler.postDelayed(new TimerTask() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                }, 5000);

            } else if (JsBridge.getInstance().getUserConfig() != null && JsBridge.getInstance().getUserConfig().getString("splashads").contains(placementCode) && !JsBridge.getInstance().isInGame()) {
                mainHandler.postDelayed(new TimerTask() {
                    @Override
                    public void run() {
                        show(true);
                    }
                }, 10);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with an overtime of 3, the limit is 3000 ms, so a load taking 4200 ms is dropped
     * with state 0 and no callback, even if showWhenLoaded is set. With a floor of 20, a ready ad
     * at 25 is accepted. One at 10 with loadCount 0 triggers reloadAd, after which any ready ad is
     * accepted.
     */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        reportLoadResult(true);

        long nowTime = System.currentTimeMillis();
        LogUtils2.debug("splashAd 加载时间:" + (nowTime - loadStartTime));
        if (adWorker.getAdInfo() != null && AdManager.getInstance().getSplashConfig() != null && (nowTime - loadStartTime) > AdManager.getInstance().getSplashConfig().getOvertime() * 1000) {
            LogUtils2.debug("splashAd Info:" + new Gson().toJson(adWorker.getAdInfo()));
            LogUtils2.debug("splashAd 配置时间:" + AdManager.getInstance().getSplashConfig().getOvertime());
            loadState = 0;
            return;
        }

        if (adWorker.getAdInfo() != null && adWorker.getAdInfo() != null && AdManager.getInstance().getSplashConfig() != null && adWorker.isReady()
                && adWorker.getAdInfo().getEcpm() >= AdManager.getInstance().getSplashConfig().getEcpm()) {
            LogUtils2.debug("splashAd Info:" + new Gson().toJson(adWorker.getAdInfo()));
            onAdReady();
        } else if (loadCount >= 1 && adWorker.isReady()) {
            LogUtils2.debug("splashAd Info:" + new Gson().toJson(adWorker.getAdInfo()));
            onAdReady();
        } else {
            reloadAd();
        }
    }

    /**
     * Closes the worker and hides the container when the video ends.
     */
    @Override
    public void onVideoFinish() {
        super.onVideoFinish();
        LogUtils2.debug("splashAd finish");
        adWorker.close();
        BannerHolder.getInstance().getContainer().setVisibility(View.INVISIBLE);
    }
}
