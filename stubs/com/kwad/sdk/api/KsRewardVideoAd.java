// Stand-in for Kuaishou's reward video ad (com.kwad.sdk.api.KsRewardVideoAd): no player; showing plays, on the main
// looper, play start, click, play end, reward verify and page dismiss. An ad plays once.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class KsRewardVideoAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RewardAdInteractionListener listener;
    private boolean shown;

    KsRewardVideoAd() {
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown || activity == null) {
            return;
        }
        shown = true;
        MAIN.post(() -> {
            RewardAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            l.onVideoPlayStart();
            l.onAdClicked();
            l.onVideoPlayEnd();
            // Sent on every show whatever the config, while the real SDK verifies the reward only
            // once the viewer has watched long enough.
            l.onRewardVerify();
            l.onPageDismiss();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onExtraRewardVerify(int extraRewardType);

        void onRewardStepVerify(int taskType, int currentTaskStatus);
    }
}
