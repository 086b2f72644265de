// Stand-in for Baidu's reward video ad (com.baidu.mobads.sdk.api.RewardVideoAd): no network, no player. load()
// answers on the main looper: an empty position id answers onAdFailed, any other loads and reports the video cached.
// show() plays show, click, play completion, reward verify (true) and close.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.text.TextUtils;

public class RewardVideoAd extends StandInAd {
    private final RewardVideoAdListener listener;
    private int downloadAppConfirmPolicy;
    private boolean loaded;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        super(adPlaceId);
        this.listener = listener;
    }

    /**
     * The policy is kept but never read in this stub, unlike the Baidu SDK, where it decides
     * whether an app download asks the user first.
     */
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
