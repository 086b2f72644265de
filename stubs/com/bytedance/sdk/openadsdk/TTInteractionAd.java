// Stand-in for the CSJ (Pangle) SDK's legacy interstitial: showing plays show, click and dismiss on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class TTInteractionAd {
    private AdInteractionListener listener;

    TTInteractionAd() {
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and nothing is drawn, while the real SDK shows the ad over that
     * activity.
     */
    public void showInteractionAd(Activity activity) {
        TTAdSdk.MAIN.post(() -> {
            AdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            l.onAdShow();
            l.onAdClicked();
            l.onAdDismiss();
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdDismiss();

        void onAdShow();
    }
}
