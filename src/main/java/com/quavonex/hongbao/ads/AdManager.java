/*
 * Single entry point for the game's ads, keyed by ad code. Splash and reward-video wrappers are
 * created once per code and reused. Banner, express and interstitial ads use AdWorkerExt workers,
 * which are created, replaced and destroyed with each load. A show request on a worker that is not
 * ready sets a pending flag in its ShowOnLoad listener, so the ad appears once loading finishes.
 * The class also stores reporting values and reads reward ad codes from the user config held by
 * JsBridge. All ads use AppActivity.instance as their context.
 */
package com.quavonex.hongbao.ads;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.obraren.scenead.ext.AdWorkerExt;
import com.obraren.scenead.ext.SimpleAdListenerExt;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.base.common.model.TaggedStringPair;
import com.obraren.sceneadsdk.deviceActivate.DeviceActivator;
import com.quavonex.hongbao.AppActivity;
import com.quavonex.hongbao.ads.reward.RewardVideoAd2;
import com.quavonex.hongbao.ads.splash.SplashAd2;
import com.quavonex.hongbao.bridge2.JsBridge;
import com.quavonex.hongbao.def.GameDef;
import com.quavonex.hongbao.def.SplashConfig;
import com.quavonex.hongbao.utils.CommonUtils;
import com.quavonex.hongbao.utils.LogUtils2;
import com.quavonex.hongbao.view.BannerHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 游戏的广告入口：开屏、激励视频、信息流（banner）、模板（express）与插屏广告，按代码位管理
 */
public class AdManager {
    /**
     * Created lazily inside the synchronized getInstance, which is the only way to reach it.
     */
    private static AdManager instance;

    private final Map<String, SplashAd2> splashAds = new HashMap<>();
    /**
     * LinkedHashMap keeps first-request order, which decides ties among the non-requested ads in
     * showBestRewardVideo and the order of getRewardVideoInfos.
     */
    private final Map<String, RewardVideoAd2> rewardVideoAds = new LinkedHashMap<>();
    private final Map<String, AdWorkerExt> feedAds = new HashMap<>();
    private final Map<String, AdWorkerExt> expressAds = new HashMap<>();
    /**
     * One overlay layer per express code. Each is added to the activity content on first use and
     * removed in destroyExpressAds.
     */
    private final Map<String, FrameLayout> expressLayers = new HashMap<>();
    private final Map<String, AdWorkerExt> interstitialAds = new HashMap<>();

    private SplashConfig splashConfig;
    /**
     * These reporting values are only stored and returned through their setters and getters; no
     * logic in this class reads them.
     */
    private long timestamp;
    private float ecpmAverage;
    /**
     * 打点记录的字段：rewardads_high_A6 与 rewardads_high 代码位的 ecpm，最近展示的 ecpm 与代码位
     */
    private String rewardA6Ecpm = "0";
    private String rewardHighEcpm = "0";
    private String lastShownEcpm = "";
    private String lastShownAdId = "";

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * 用户配置到达：开屏参数取自配置，splashads 的第一个代码位播放启动开屏
     */
    public void onUserConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        // Gson maps the whole config onto SplashConfig. Example: splashads "a1, b2" gives code a1.
        // A missing splashads key makes optString return an empty string, so the code is empty and
        // no splash is shown.
        splashConfig = new Gson().fromJson(config.toString(), SplashConfig.class);
        String code = config.optString("splashads").split(",")[0].trim();
        // Only open_logon equal to 1 plays the launch splash; null or any other value skips it.
        if (!TextUtils.isEmpty(code) && splashConfig.getOpen_logon() != null && splashConfig.getOpen_logon() == 1) {
            showSplashAd(code, true);
        }
    }

    public boolean isAuthorized() {
        // Counted as authorized as soon as AdCoreConfig holds an application.
        return AdCoreConfig.getApplication() != null;
    }

    public boolean isDeviceActivated() {
        return DeviceActivator.getInstance().isActivated();
    }

    public boolean isNewUser() {
        return GameDef.isNewPlayer;
    }

    public SplashConfig getSplashConfig() {
        return splashConfig;
    }

    private SplashAd2 splashAd(String code) {
        SplashAd2 ad = splashAds.get(code);
        if (ad == null) {
            // Created once per code with the AppActivity.instance current at that moment, then
            // cached, so later calls reuse it even if a newer activity has replaced that one.
            ad = SplashAd2.create(AppActivity.instance, code);
            splashAds.put(code, ad);
        }
        return ad;
    }

    public void loadSplashAd(String code) {
        splashAd(code).loadAd();
    }

    public void showSplashAd(String code, boolean launch) {
        splashAd(code).show(launch);
    }

    private RewardVideoAd2 rewardVideo(String code) {
        RewardVideoAd2 ad = rewardVideoAds.get(code);
        if (ad == null) {
            ad = RewardVideoAd2.create(AppActivity.instance, code);
            rewardVideoAds.put(code, ad);
        }
        return ad;
    }

    /**
     * 只加载激励视频，不展示
     */
    public void loadRewardVideo(String code) {
        rewardVideo(code).load("REWARDVIDEO " + code + " -> ");
    }

    /**
     * 展示激励视频：wait 为真时未就绪的视频加载完即展示；ecpm 为最低 ecpm，低于它最多重新加载 reLoadCount 次
     */
    public void showRewardVideo(String code, boolean wait, double ecpm, int reLoadCount) {
        RewardVideoAd2 ad = rewardVideo(code);
        // These settings are applied on every call and override whatever an earlier show set for
        // this code.
        ad.setShowOnLoad(wait);
        ad.setMinEcpm(ecpm);
        ad.setMaxReloadCount(reLoadCount);
        ad.showAd("REWARDVIDEO " + code + " -> ");
    }

    /**
     * 在已就绪的激励视频中播放 ecpm 最高的一个，ecpm 相同时优先请求的代码位
     */
    public void showBestRewardVideo(String code) {
        // The search starts from the requested code's ad, so that ad plays when nothing beats it.
        // A ready ad with info replaces a best that is not ready or has no info; otherwise only a
        // strictly higher ecpm replaces it. Example: requested B is not ready, A (ecpm 20) comes
        // before C (ecpm 35), and both are ready; A replaces B, then C replaces A, so C plays.
        RewardVideoAd2 best = rewardVideoAds.get(code);
        String bestCode = code;
        for (Map.Entry<String, RewardVideoAd2> entry : rewardVideoAds.entrySet()) {
            RewardVideoAd2 ad = entry.getValue();
            if (ad.isReady() && ad.getAdInfo() != null && (best == null || !best.isReady() || best.getAdInfo() == null
                    || ad.getAdInfo().getEcpm() > best.getAdInfo().getEcpm())) {
                best = ad;
                bestCode = entry.getKey();
            }
        }
        // best is null only when the code was never requested and no ad is ready. If the requested
        // ad is still the best but not ready, playAd is called on it anyway.
        if (best != null) {
            LogUtils2.info("showBestRewardVideo: " + code + " -> " + bestCode);
            best.playAd("REWARDVIDEO " + bestCode + " -> ");
        }
    }

    /**
     * 已加载好的激励视频信息，每项带上代码位 code
     */
    public JSONArray getRewardVideoInfos() {
        JSONArray infos = new JSONArray();
        for (Map.Entry<String, RewardVideoAd2> entry : rewardVideoAds.entrySet()) {
            // Only ready ads whose getAdInfoJson is not null are listed, each with its map key
            // written in as code.
            JSONObject info = entry.getValue().isReady() ? entry.getValue().getAdInfoJson() : null;
            if (info != null) {
                try {
                    info.put("code", entry.getKey());
                } catch (JSONException e) {
                    LogUtils2.error(e.getMessage());
                }
                infos.put(info);
            }
        }
        return infos;
    }

    private AdWorkerExt createWorker(String code, ViewGroup container, Map<String, AdWorkerExt> workers) {
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(container);
        // The listener and the worker each need the other, so the worker field is filled right
        // after construction and before load can report onAdLoaded.
        ShowOnLoad listener = new ShowOnLoad();
        AdWorkerExt worker = new AdWorkerExt(AppActivity.instance, new TaggedStringPair(code), params, listener);
        listener.worker = worker;
        // put returns the previous worker for this code; destroying it leaves only the newest
        // worker loaded.
        AdWorkerExt old = workers.put(code, worker);
        if (old != null) {
            old.destroy();
        }
        worker.load();
        return worker;
    }

    private void show(AdWorkerExt worker) {
        // If the worker is not ready, pending makes ShowOnLoad show it once it loads. The cast
        // holds because every worker here is built by createWorker with a ShowOnLoad listener.
        if (worker.isReady()) {
            worker.show(AppActivity.instance);
        } else {
            ((ShowOnLoad) worker.getADListener()).pending = true;
        }
    }

    public void loadFeedAd(String code) {
        createWorker(code, BannerHolder.getInstance().getContainer(), feedAds);
    }

    public void showFeedAd(String code) {
        AdWorkerExt worker = feedAds.get(code);
        // The container is cleared and made visible before showing, so an older banner's views go
        // away even while the new ad is still loading.
        BannerHolder.getInstance().getContainer().removeAllViews();
        BannerHolder.getInstance().getContainer().setVisibility(View.VISIBLE);
        // A code that was never loaded is created and loaded now, then shown once it is ready.
        show(worker != null ? worker : createWorker(code, BannerHolder.getInstance().getContainer(), feedAds));
    }

    /**
     * JS 关闭 banner：收起容器并销毁信息流广告
     */
    public void closeFeedAd() {
        BannerHolder.getInstance().getContainer().removeAllViews();
        BannerHolder.getInstance().getContainer().setVisibility(View.INVISIBLE);
        // Every banner worker is destroyed, not just the one on screen, so all preloaded banners
        // must be loaded again.
        for (AdWorkerExt worker : feedAds.values()) {
            worker.destroy();
        }
        feedAds.clear();
    }

    private FrameLayout expressLayer(String code) {
        FrameLayout layer = expressLayers.get(code);
        if (layer == null) {
            layer = new FrameLayout(AppActivity.instance);
            // The layer starts hidden, full width and as tall as its content; showExpressAd
            // positions and reveals it.
            layer.setVisibility(View.INVISIBLE);
            AppActivity.instance.addContentView(layer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            expressLayers.put(code, layer);
        }
        return layer;
    }

    public void loadExpressAd(String code) {
        createWorker(code, expressLayer(code), expressAds);
    }

    /**
     * @param top 以 720 宽设计稿计的顶部位置，负数贴底
     */
    public void showExpressAd(String code, int top, float scaleX, float scaleY) {
        FrameLayout layer = expressLayer(code);
        CommonUtils.adjustViewLayout(layer, top, scaleX, scaleY);
        layer.setVisibility(View.VISIBLE);
        AdWorkerExt worker = expressAds.get(code);
        show(worker != null ? worker : createWorker(code, layer, expressAds));
    }

    public void destroyExpressAds() {
        for (AdWorkerExt worker : expressAds.values()) {
            worker.destroy();
        }
        expressAds.clear();
        for (FrameLayout layer : expressLayers.values()) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        expressLayers.clear();
    }

    public void loadInterstitialAd(String code) {
        // Interstitial workers get no banner container.
        createWorker(code, null, interstitialAds);
    }

    public void showInterstitialAd(String code) {
        // remove makes each loaded interstitial single-use, so another show for the same code
        // needs a new load. Without a preloaded worker, a throwaway map is passed so the new
        // worker is never stored.
        AdWorkerExt worker = interstitialAds.remove(code);
        show(worker != null ? worker : createWorker(code, null, new HashMap<>()));
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public float getEcpmAverage() {
        return ecpmAverage;
    }

    public void setEcpmAverage(float ecpmAverage) {
        this.ecpmAverage = ecpmAverage;
    }

    public String getRewardA6Ecpm() {
        return rewardA6Ecpm;
    }

    public void setRewardA6Ecpm(String rewardA6Ecpm) {
        this.rewardA6Ecpm = rewardA6Ecpm;
    }

    public String getRewardHighEcpm() {
        return rewardHighEcpm;
    }

    public void setRewardHighEcpm(String rewardHighEcpm) {
        this.rewardHighEcpm = rewardHighEcpm;
    }

    public String getLastShownEcpm() {
        return lastShownEcpm;
    }

    public void setLastShownEcpm(String lastShownEcpm) {
        this.lastShownEcpm = lastShownEcpm;
    }

    public String getLastShownAdId() {
        return lastShownAdId;
    }

    public void setLastShownAdId(String lastShownAdId) {
        this.lastShownAdId = lastShownAdId;
    }

    public String getRewardHighAdId() {
        return configCode("rewardads_high");
    }

    public String getRewardA6AdId() {
        return configCode("rewardads_high_A6");
    }

    private static String configCode(String key) {
        JSONObject config = JsBridge.getInstance().getUserConfig();
        try {
            // The value under key is parsed as its own JSON object. Example: {"code":"x"} gives x.
            // A missing config, missing key, invalid JSON or missing code all give an empty
            // string.
            return config == null ? "" : new JSONObject(config.getString(key)).getString("code");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 未就绪时请求的展示等到加载完成再展示
     */
    private static class ShowOnLoad extends SimpleAdListenerExt {
        /**
         * Filled in by createWorker right after the worker is constructed.
         */
        AdWorkerExt worker;
        boolean pending;

        @Override
        public void onAdLoaded() {
            if (pending) {
                // pending is cleared before showing, so a later onAdLoaded for the same worker
                // does not show the ad a second time.
                pending = false;
                worker.show(AppActivity.instance);
            }
        }
    }
}
