// Stand-in for Baidu's reward video ad (com.baidu.mobads.sdk.api.RewardVideoAd): no network, no player. load()
// answers on the main looper: an empty position id answers onAdFailed, any other loads and reports the video cached.
// show() plays show, click, play completion, reward verify (true) and close. No bid price is handed out
// (getECPMLevel() is empty); the bidding outcome the app reports is kept.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardVideoAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private int downloadAppConfirmPolicy;
    private boolean loaded;
    String biddingResult;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void setDownloadAppConfirmPolicy(int policy) {
        this.downloadAppConfirmPolicy = policy;
    }

    public void load() {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(adPlaceId)) {
                listener.onAdFailed("empty ad place id");
                return;
            }
            loaded = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        MAIN.post(() -> {
            listener.onAdShow();
            listener.onAdClick();
            listener.playCompletion();
            listener.onRewardVerify(true);
            listener.onAdClose(1f);
        });
    }

    public String getECPMLevel() {
        return "";
    }

    public void biddingSuccess(String price) {
        biddingResult = "win:" + price;
    }

    public void biddingFail(String reason) {
        biddingResult = "loss:" + reason;
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onAdLoaded();

        void onRewardVerify(boolean rewardVerify);
    }
}
