/*
 * Wraps one rewarded-video placement: each instance owns an ad worker for its placement code, acts
 * as that worker's listener, and turns load and playback events into JavaScript calls named
 * xm_jsbridge_loadrewardvideoback_<code> and xm_jsbridge_showrewardvideoback_<code>. Loads go
 * through reloadAd, which sets loadState to 1. onAdLoaded records the ecpm and either reaches
 * onLoadSuccess (state 2) or reloads. showAd sends a ready ad through checkReloadByEcpm, which may
 * reload a low-ecpm ad before handing the choice to AdManager. playAd is what actually shows the
 * ad, and closing it starts the next preload at once.
 */
package com.quavonex.hongbao.ads.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavonex.hongbao.ads.AdManager;
import com.quavonex.hongbao.bridge2.JsBridge;
import com.quavonex.hongbao.def.GameDef;
import com.quavonex.hongbao.def.ReportDef;
import com.quavonex.hongbao.utils.CommonUtils;
import com.quavonex.hongbao.utils.LogUtils2;
import com.quavonex.hongbao.utils.ReportUtils;
import com.obraren.scenead.ext.AdWorkerExt;
import com.obraren.scenead.ext.SimpleAdListenerExt;
import com.obraren.sceneadsdk.adcore.ad.data.AdInfo;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.obraren.sceneadsdk.base.common.model.TaggedStringPair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装激励视频的业务逻辑
 */

public class RewardVideoAd2 extends SimpleAdListenerExt {

    /**
     * Kept so that every replacement worker and every show call gets the same activity.
     */
    private Activity activity;
    private String placementCode = "";

    /**
     * Set by onAdClicked and sent as "isclick" by reportAdInfo; cleared on load success, on close
     * and on play.
     */
    private boolean clicked;

    /**
     * Takes the values 0 (idle or failed), 1 (loading, set only by reloadAd) and 2 (loaded); load
     * only starts a load from 0, and showAd uses 1 to count waits instead of reloading.
     */
    private int loadState;

    /**
     * Counts the 'loading' replies showAd has given during the current load; reloadAd resets it to
     * 0.
     */
    private int loadingCount = 0;

    private long loadStartTime = 0;

    /**
     * When true, onLoadSuccess runs checkReloadByEcpm as soon as the load finishes instead of
     * waiting for another showAd; checkReloadByEcpm sets it before an ecpm reload, and resetState
     * and playAd clear it.
     */
    private boolean showOnLoad;

    /**
     * Instances exist only through this factory, since the constructor is private; no load is
     * started here, so callers must call load or showAd.
     */
    public static RewardVideoAd2 create(Activity activity, String placementCode) {
        RewardVideoAd2 rewardVideoAd2 = new RewardVideoAd2();
        rewardVideoAd2.activity = activity;
        rewardVideoAd2.placementCode = placementCode;
        rewardVideoAd2.adWorker = new AdWorkerExt(activity, new TaggedStringPair(placementCode), null, rewardVideoAd2);
        rewardVideoAd2.resetState();
        // This default tag is replaced by the tag passed to load, showAd or playAd.
        rewardVideoAd2.setLogTag("REWARDVIDEO " + placementCode + " -> ");
        return rewardVideoAd2;
    }

    private void resetState() {
        loadState = 0;
        showOnLoad = false;
        clicked = false;
    }

    /**
     * Marks the ad loaded and tells JavaScript 'success'; if a show was pending, it runs the ecpm
     * check right away so the ad is passed on without another showAd call.
     */
    private void onLoadSuccess() {
        loadState = 2;
        clicked = false;
        JsBridge.getInstance().evalJs("xm_jsbridge_loadrewardvideoback_" + this.placementCode + "('success')");
        if (showOnLoad) {
            checkReloadByEcpm();
        }
    }

    /**
     * Reports the first loaded ecpm only for a new player while the stored
     * "FIRTST_LOAD_VIDEO_SIGN" value is empty; saving "sign" afterwards makes later loads skip it,
     * and if building the JSON fails the sign is not saved, so the next load tries again.
     */
    private void reportFirstLoad(AdInfo adInfo) {
        if (GameDef.isNewPlayer && TextUtils.isEmpty(CommonUtils.getData("FIRTST_LOAD_VIDEO_SIGN", ""))) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("first_load_code", placementCode);
                jsonObject.put("first_load_ecpm", adInfo.getEcpm());
                ReportUtils.report(ReportDef.FIRST_LOAD_ECPM, jsonObject);
                CommonUtils.saveData("FIRTST_LOAD_VIDEO_SIGN", "sign");
            } catch (JSONException e) {
                LogUtils2.error(e.getMessage());
            }
        }
    }

    /**
     * Same one-time pattern as reportFirstLoad under its own key; the null check is needed because
     * onAdShowed passes the worker's info without checking it.
     */
    private void reportFirstPlay(AdInfo adInfo) {
        if (GameDef.isNewPlayer && TextUtils.isEmpty(CommonUtils.getData("FIRTST_SHOW_VIDEO_SIGN", "")) && adInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("first_play_code", placementCode);
                jsonObject.put("first_play_ecpm", adInfo.getEcpm());
                ReportUtils.report(ReportDef.FIRST_PLAY_INFO, jsonObject);
                CommonUtils.saveData("FIRTST_SHOW_VIDEO_SIGN", "sign");
            } catch (JSONException e) {
                LogUtils2.error(e.getMessage());
            }
        }
    }

    /**
     * Replaced on every reloadAd, so code must read it through the field each time rather than
     * keep a reference.
     */
    private AdWorkerExt adWorker;

    /**
     * Stays 0 until setMaxReloadCount is called, and with 0 the low-ecpm reload branch never runs.
     */
    private int maxReloadCount = 0;

    /**
     * Appended in onAdLoaded for every load with non-null info and never cleared, so it covers all
     * loads of this instance, not just those since the last play.
     */
    private List<Double> ecpmHistory = new ArrayList<>();

    /**
     * Starts at 0 until setMinEcpm sets the threshold that checkReloadByEcpm compares against.
     */
    private double minEcpm;
    private String logTag = "REWARDVIDEO -> ";

    /**
     * Counts ecpm-driven reloads since the last playAd, which resets it.
     */
    private int reloadCount = 0;

    /**
     * Builds a "reportpkgname" JSON from whichever ad fields are present plus the click flag, then
     * passes it to JavaScript as a single-quoted string argument.
     */
    private void reportAdInfo() {
        AdInfo adInfo = adWorker.getAdInfo();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "reportpkgname");
            if (adInfo != null && !TextUtils.isEmpty(adInfo.getAdAppPackageName())) {
                jsonObject.put("packagename", adInfo.getAdAppPackageName());
            }
            if (adInfo != null && !TextUtils.isEmpty(adInfo.getAdCodeId())) {
                jsonObject.put("placementid", adInfo.getAdCodeId());
            }
            // A number turned into a string is never empty, so ecpm is included whenever adInfo is
            // non-null.
            if (adInfo != null && !TextUtils.isEmpty(adInfo.getEcpm() + "")) {
                jsonObject.put("ecpm", adInfo.getEcpm());
            }
            if (adInfo != null && !TextUtils.isEmpty(adInfo.getAdAppName())) {
                jsonObject.put("appname", adInfo.getAdAppName());
            }
            if (adInfo != null && !TextUtils.isEmpty(adInfo.getAdAppIconUrl())) {
                jsonObject.put("appicon", adInfo.getAdAppIconUrl());
            }
            jsonObject.put("isclick", clicked);
            String callback = jsonObject.toString();
            LogUtils2.info(logTag + "广告信息: " + callback);
            // The JSON is escaped because it is placed inside a single-quoted JavaScript literal,
            // and a quote or newline in an app name would otherwise end the literal.
            JsBridge.getInstance().evalJs("xm_jsbridge_showrewardvideoback_" + placementCode + "('" + escapeJsString(callback) + "')");
        } catch (JSONException e) {
            LogUtils2.info("JSONException: " + e.getMessage());
        }

    }

    /**
     * Compares the current ad's ecpm with the ecpm of the load before it. For example, with
     * history [8.0, 12.0] and a current ecpm of 12.0, 12 > 8, so the ad is handed to AdManager.
     * With history [15.0, 5.0], minEcpm 10, reloadCount 0 and maxReloadCount 2, the first branch
     * fails (5 < 15), so reloadCount becomes 1 and a new load starts.
     */
    private void checkReloadByEcpm() {
        LogUtils2.info(logTag + "该代码位历次加载视频的ecpm:" + ecpmHistory.toString());
        double preEcpm = 0;
        // With fewer than two loads, preEcpm stays 0, which turns off the first branch.
        if (ecpmHistory != null && ecpmHistory.size() > 1) {
            preEcpm = ecpmHistory.get(ecpmHistory.size() - 2);
        }
        AdInfo adInfo = adWorker.getAdInfo();
        reportLoadingAverage();
        if (preEcpm != 0 && adInfo.getEcpm() > preEcpm) {
            LogUtils2.info(logTag + "高于上一次加载到的ecpm,:" + adInfo.getEcpm() + ", preEcpm:" + preEcpm);
            // This method never shows the ad itself; only playAd calls the worker's show.
            AdManager.getInstance().showBestRewardVideo(placementCode);
        } else if (adInfo.getEcpm() < minEcpm && reloadCount < maxReloadCount) {
            LogUtils2.info(logTag + "本次播放的视频ecpm过低，重新加载:" + adInfo.getEcpm() + ", 上次加载到视频的ecpm:" + preEcpm + ",已经重新加载次数: " + reloadCount);
            reloadCount++;
            // Because showOnLoad is set, the next successful load comes back here through
            // onLoadSuccess, so the check repeats until the ecpm is high enough or reloadCount
            // reaches maxReloadCount.
            showOnLoad = true;
            loadState = 0;
            reloadAd();
        } else {
            LogUtils2.info(logTag + "已经重新加载次数: " + reloadCount + ", ecpm:" + adInfo.getEcpm());
            AdManager.getInstance().showBestRewardVideo(placementCode);
        }
    }

    /**
     * Reports only after at least one ecpm reload and two loads; "ad_loading_result" is true when
     * the latest load beat the one before, for example [5.0, 9.0] gives true with
     * "ad_loading_ecpm" 9.0.
     */
    private void reportLoadingAverage() {
        JSONObject jsonObject = new JSONObject();
        if (reloadCount > 0 && ecpmHistory != null && ecpmHistory.size() >= 2) {
            try {
                boolean isAverage = ecpmHistory.get(ecpmHistory.size() - 1) > ecpmHistory.get(ecpmHistory.size() - 2);
                jsonObject.put("ad_loading_result", isAverage);
                jsonObject.put("ad_loading_ecpm", ecpmHistory.get(ecpmHistory.size() - 1));
                jsonObject.put("ad_loading_average_ecpm", AdManager.getInstance().getEcpmAverage());
                ReportUtils.report("ad_loading", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private RewardVideoAd2() {
    }

    /**
     * Escapes the characters that would end a single-quoted JavaScript string or its line:
     * backslash, single quote, CR, LF, and U+2028/U+2029, which JavaScript treats as line
     * terminators. For example, it's becomes it\'s. Each character is handled once, so a backslash
     * added here is never escaped again.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Discards the current worker and builds a new one with the same placement and this listener,
     * then resets the wait counters, tells JavaScript 'start' and loads.
     */
    private void reloadAd() {
        adWorker.destroy();
        adWorker = null;
        adWorker = new AdWorkerExt(activity, new TaggedStringPair(placementCode), null, this);
        loadStartTime = System.currentTimeMillis();
        loadingCount = 0;
        loadState = 1;
        JsBridge.getInstance().evalJs("xm_jsbridge_loadrewardvideoback_" + placementCode + "('start')");
        // 风控拦截时 load() 当场回调 onAdFailed，所以先置加载状态，失败才能把它复位
        adWorker.load();
    }

    public boolean isReady() {
        return adWorker.isReady();
    }

    public AdInfo getAdInfo() {
        return adWorker.getAdInfo();
    }

    /**
     * Converts the ad info to JSON by serialising it with Gson and parsing the result back;
     * returns null if parsing fails.
     */
    public JSONObject getAdInfoJson() {
        try {
            return new JSONObject(new Gson().toJson(adWorker.getAdInfo()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 加载视频
     *
     * @param tag 日志前缀
     */
    public void load(String tag) {
        setLogTag(tag);
        // An ad that is already loaded is reported as 'repeat' and is not reloaded; a load in
        // progress (state 1) is left running.
        if (adWorker.isReady()) {
            loadState = 2;
            JsBridge.getInstance().evalJs("xm_jsbridge_loadrewardvideoback_" + this.placementCode + "('repeat')");
        } else if (loadState == 0) {
            reloadAd();
        }
    }


    public void setMinEcpm(double minEcpm) {
        this.minEcpm = minEcpm;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public void setShowOnLoad(boolean showOnLoad) {
        this.showOnLoad = showOnLoad;
    }

    /**
     * The flag set here is read by the next reportAdInfo and cleared when the ad closes.
     */
    @Override
    public void onAdClicked() {
        super.onAdClicked();
        clicked = true;
        JsBridge.getInstance().evalJs("xm_jsbridge_showrewardvideoback_" + placementCode + "('click')");
        LogUtils2.info(logTag + "onAdClicked");
    }

    /**
     * Sends 'close' and a "reportclose" JSON, then reloads immediately so the next ad is
     * preloaded, and records the close time in AdManager.
     */
    @Override
    public void onAdClosed() {
        super.onAdClosed();
        LogUtils2.info(logTag + "onAdClosed");
        clicked = false;
        JsBridge.getInstance().evalJs("xm_jsbridge_showrewardvideoback_" + placementCode + "('close')");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "reportclose");
            jsonObject.put("code", placementCode);
            String callback = jsonObject.toString();
            JsBridge.getInstance().evalJs("xm_jsbridge_showrewardvideoback_" + placementCode + "('" + escapeJsString(callback) + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        reloadAd();
        AdManager.getInstance().setTimestamp(System.currentTimeMillis());

    }

    /**
     * Resets to idle so that load or showAd can start again, then, if this placement is the one
     * configured under "rewardads_high_A6" or "rewardads_high", sets that stored ecpm in AdManager
     * to "0". A missing first key throws and skips the second check too.
     */
    @Override
    public void onAdFailed(String message) {
        super.onAdFailed(message);
        LogUtils2.error(logTag + "视频加载失败" + message);
        CommonUtils.reserved("加载失败：" + placementCode);
        loadState = 0;
        JsBridge.getInstance().evalJs("xm_jsbridge_loadrewardvideoback_" + placementCode + "('fail')");
        if (JsBridge.getInstance().getUserConfig() != null) {
        try {
            JSONObject high = new JSONObject(JsBridge.getInstance().getUserConfig().getString("rewardads_high_A6"));
            if (placementCode.equals(high.getString("code"))) {
                AdManager.getInstance().setRewardA6Ecpm("0");
            }
            JSONObject high_1 = new JSONObject(JsBridge.getInstance().getUserConfig().getString("rewardads_high"));
            if (placementCode.equals(high_1.getString("code"))) {
                AdManager.getInstance().setRewardHighEcpm("0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        }

    }

    /**
     * Info that is null triggers a reload without being recorded. Non-null info has its ecpm
     * recorded and published before readiness is checked, so an ad that is not ready still adds to
     * the history and then causes a reload.
     */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        AdInfo adInfo = adWorker.getAdInfo();
        if (adInfo != null) {
            ecpmHistory.add(adInfo.getEcpm());
            LogUtils2.info(logTag + "onAdLoaded," + adWorker.isReady() + ", info:" + new Gson().toJson(adInfo));
            CommonUtils.reserved("加载成功：" + placementCode);
            reportFirstLoad(adInfo);
            if (JsBridge.getInstance().getUserConfig() != null) {
            try {
                JSONObject high = new JSONObject(JsBridge.getInstance().getUserConfig().getString("rewardads_high_A6"));
                if (placementCode.equals(high.getString("code"))) {
                    // Stores the ecpm as text for the placement configured as the high-value one;
                    // onAdFailed resets it to "0".
                    AdManager.getInstance().setRewardA6Ecpm(adInfo.getEcpm() + "");
                }
                JSONObject high_1 = new JSONObject(JsBridge.getInstance().getUserConfig().getString("rewardads_high"));
                if (placementCode.equals(high_1.getString("code"))) {
                    AdManager.getInstance().setRewardHighEcpm(adInfo.getEcpm() + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            }

        } else {
            reloadAd();
            return;
        }
        if (!adWorker.isReady()) {
            reloadAd();
        } else {
            onLoadSuccess();
        }
    }

    /**
     * Reports the show failure through the load callback, as 'fail' followed by a
     * "reporterrorcode" JSON with code "0", and resets to idle so the next showAd starts a new
     * load.
     */
    @Override
    public void onAdShowFailed(ErrorInfo errorInfo) {
        super.onAdShowFailed();
        LogUtils2.info(logTag + "onAdShowFailed:" + (errorInfo != null ? errorInfo.getMessage() : null));
        loadState = 0;
        JsBridge.getInstance().evalJs("xm_jsbridge_loadrewardvideoback_" + placementCode + "('fail')");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "reporterrorcode");
            jsonObject.put("code", "0");
            jsonObject.put("pfcode", placementCode);
            String callback = jsonObject.toString();
            JsBridge.getInstance().evalJs("xm_jsbridge_loadrewardvideoback_" + placementCode + "('" + escapeJsString(callback) + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends 'start' and a "reportstart" JSON stamped with the current millisecond time, then the
     * ad details, and records this placement and its ecpm in AdManager as the last shown.
     */
    @Override
    public void onAdShowed() {
        super.onAdShowed();
        LogUtils2.info(logTag + "onAdShowed");
        reportFirstPlay(adWorker.getAdInfo());
        JsBridge.getInstance().evalJs("xm_jsbridge_showrewardvideoback_" + placementCode + "('start')");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "reportstart");
            jsonObject.put("code", placementCode);
            jsonObject.put("verifyStamp", System.currentTimeMillis());
            String callback = jsonObject.toString();
            JsBridge.getInstance().evalJs("xm_jsbridge_showrewardvideoback_" + placementCode + "('" + escapeJsString(callback) + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        reportAdInfo();
        if (adWorker.getAdInfo() != null) {
            AdManager.getInstance().setLastShownEcpm(adWorker.getAdInfo().getEcpm() + "");
        }
        AdManager.getInstance().setLastShownAdId(placementCode + "");
    }

    @Override
    public void onRewardFinish() {
        super.onRewardFinish();
        LogUtils2.info(logTag + "onRewardFinish");
        JsBridge.getInstance().evalJs("xm_jsbridge_showrewardvideoback_" + placementCode + "('reward')");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "reportreward");
            jsonObject.put("code", placementCode);
            String callback = jsonObject.toString();
            JsBridge.getInstance().evalJs("xm_jsbridge_showrewardvideoback_" + placementCode + "('" + escapeJsString(callback) + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSkippedVideo() {
        super.onSkippedVideo();
        LogUtils2.info(logTag + "onSkippedVideo");
    }

    /**
     * Records the time of a successful reward in AdManager, as onAdClosed does.
     */
    @Override
    public void onStimulateSuccess() {
        super.onStimulateSuccess();
        LogUtils2.info(logTag + "onStimulateSuccess");
        AdManager.getInstance().setTimestamp(System.currentTimeMillis());
    }

    @Override
    public void onVideoFinish() {
        super.onVideoFinish();
        LogUtils2.info(logTag + "onVideoFinish");
        JsBridge.getInstance().evalJs("xm_jsbridge_showrewardvideoback_" + placementCode + "('end')");
    }

    public void setMaxReloadCount(int maxReloadCount) {
        this.maxReloadCount = maxReloadCount;
    }

    /**
     * A ready ad goes to the ecpm check. A load in progress is answered with 'loading' and
     * counted. In any other state, including state 2 when the worker is no longer ready, a new
     * load starts and 'loading' is sent.
     */
    public void showAd(String tag) {
        setLogTag(tag);
        LogUtils2.error(logTag + "show: isReady: " + adWorker.isReady() + ", id" + placementCode + ", mLoadState" + loadState);
        if (adWorker.isReady()) {
            checkReloadByEcpm();
        } else if (loadState == 1) {
            loadingCount++;
            JsBridge.getInstance().evalJs("xm_jsbridge_showrewardvideoback_" + placementCode + "('loading')");
            // A placement still loading is reloaded on the sixth "loading" reply of its load, or once
            // its load has run for over 60 s.
            if (loadingCount > 5 || System.currentTimeMillis() - loadStartTime > 60000) {
                reloadAd();
            }
        } else {
            reloadAd();
            JsBridge.getInstance().evalJs("xm_jsbridge_showrewardvideoback_" + placementCode + "('loading')");
        }
    }

    /**
     * Shows the ad and resets the per-play state, so a later load or ecpm check starts with
     * reloadCount 0 and no pending show.
     */
    public void playAd(String tag) {
        setLogTag(tag);
        CommonUtils.reserved("播放广告：" + tag);
        adWorker.show(activity);
        showOnLoad = false;
        loadState = 0;
        reloadCount = 0;
        clicked = false;
    }


}
