// Stand-in for Kuaishou's ad loader (com.kwad.sdk.api.KsLoadManager): no network. Every load answers on the main
// looper: a position id that is not a positive number is unknown and answers onError, any other gets one ad object
// per requested ad (adNum) built from the request.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
    public static final int ERROR_UNKNOWN_POSITION = 404;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String appId;

    KsLoadManager(String appId) {
        this.appId = appId;
    }

    public String getBidRequestToken(KsScene scene) {
        String raw = appId + ":" + scene.posId;
        return Base64.encodeToString(raw.getBytes(), Base64.NO_WRAP);
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        answer(scene, listener, () -> {
            List<KsRewardVideoAd> ads = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) {
                ads.add(new KsRewardVideoAd());
            }
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        answer(scene, listener, () -> {
            List<KsFullScreenVideoAd> ads = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) {
                ads.add(new KsFullScreenVideoAd(scene.bidResponse));
            }
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        answer(scene, listener, () -> {
            List<KsFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) {
                ads.add(new KsFeedAd());
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        answer(scene, listener, () -> {
            List<KsDrawAd> ads = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) {
                ads.add(new KsDrawAd());
            }
            listener.onDrawAdLoad(ads);
        });
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        answer(scene, listener, () -> {
            List<KsNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) {
                ads.add(new KsNativeAd(scene.posId));
            }
            listener.onNativeAdLoad(ads);
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        answer(scene, listener, () -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        answer(scene, listener, () -> {
            List<KsInterstitialAd> ads = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) {
                ads.add(new KsInterstitialAd());
            }
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        });
    }

    private static int count(KsScene scene) {
        return Math.max(1, scene.adNum);
    }

    private static void answer(KsScene scene, ErrorListener listener, Runnable success) {
        MAIN.post(() -> {
            if (scene == null || scene.posId <= 0) {
                listener.onError(ERROR_UNKNOWN_POSITION, "unknown position id " + (scene == null ? null : scene.posId));
            } else {
                success.run();
            }
        });
    }

    interface ErrorListener {
        void onError(int code, String msg);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoResult(List<KsRewardVideoAd> list);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoResult(List<KsFullScreenVideoAd> list);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public interface DrawAdListener extends ErrorListener {
        void onDrawAdLoad(List<KsDrawAd> list);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<KsNativeAd> list);
    }

    public interface SplashScreenAdListener extends ErrorListener {
        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface InterstitialAdListener extends ErrorListener {
        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> list);
    }
}
