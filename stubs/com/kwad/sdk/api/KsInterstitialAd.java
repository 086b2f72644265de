// Stand-in for Kuaishou's interstitial ad (com.kwad.sdk.api.KsInterstitialAd): no page; showing plays, on the main
// looper, show, play start, click, play end, close and page dismiss.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class KsInterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdInteractionListener listener;

    KsInterstitialAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is only checked for null and no dialog appears, while the real SDK shows the
     * interstitial page over it.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        if (activity == null) {
            return;
        }
        MAIN.post(() -> {
            AdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            l.onAdShow();
            l.onVideoPlayStart();
            l.onAdClicked();
            l.onVideoPlayEnd();
            l.onAdClosed();
            l.onPageDismiss();
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }
}
