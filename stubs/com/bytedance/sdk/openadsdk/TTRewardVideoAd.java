// Stand-in for the CSJ (Pangle) SDK's reward video: showing plays show, bar click, video complete, reward verify,
// reward arrived and close, in that order, on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        TTAdSdk.MAIN.post(() -> {
            RewardAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            l.onAdShow();
            l.onAdVideoBarClick();
            l.onVideoComplete();
            // The reward amount is always 0 and the name null, while the real SDK passes the
            // reward configured for the slot.
            l.onRewardVerify(true, 0, null, 0, null);
            l.onRewardArrived(true, 0, new Bundle());
            l.onAdClose();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean verified, int rewardType, Bundle extra);

        void onRewardVerify(boolean verified, int amount, String name, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
