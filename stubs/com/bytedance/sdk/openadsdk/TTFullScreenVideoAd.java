// Stand-in for the CSJ (Pangle) SDK's full-screen video: showing plays show, bar click, video complete and close,
// in that order, on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    /**
     * The download listener is dropped in this stub, unlike the CSJ SDK, which reports
     * app-download progress to it.
     */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        TTAdSdk.MAIN.post(() -> {
            FullScreenVideoAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            l.onAdShow();
            l.onAdVideoBarClick();
            l.onVideoComplete();
            l.onAdClose();
        });
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        showFullScreenVideoAd(activity);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
