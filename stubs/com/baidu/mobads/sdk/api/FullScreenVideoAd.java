// Stand-in for Baidu's full-screen video ad (com.baidu.mobads.sdk.api.FullScreenVideoAd): no network, no player.
// load() answers on the main looper: an empty position id answers onAdFailed, any other loads and reports the video
// cached. show() plays show, click, play completion and close.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.text.TextUtils;

public class FullScreenVideoAd extends StandInAd {
    private final FullScreenVideoAdListener listener;
    private boolean loaded;

    /**
     * useSurfaceView is ignored in this stub, which plays nothing; the Baidu SDK uses it to choose
     * the kind of view its player draws on.
     */
    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        super(adPlaceId);
        this.listener = listener;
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
            listener.onAdClose(1f);
        });
    }

    public interface FullScreenVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onAdLoaded();
    }
}
