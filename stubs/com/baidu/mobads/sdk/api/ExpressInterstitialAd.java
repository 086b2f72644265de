// Stand-in for Baidu's express interstitial ad (com.baidu.mobads.sdk.api.ExpressInterstitialAd): no network, no page.
// load() answers on the main looper: an empty position id answers onAdFailed, any other loads and reports the
// material cached (then isReady()), or, while materialDownloadFails is set, its download failed. show(activity) plays
// exposure, click and close.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public class ExpressInterstitialAd extends StandInAd {
    public static final int ERROR_EMPTY_PLACE_ID = 1001;

    /** Set by a test to play a material download that fails after the ad itself loaded. */
    public static boolean materialDownloadFails;

    private ExpressInterstitialListener listener;
    private boolean ready;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        super(adPlaceId);
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(adPlaceId)) {
                listener.onAdFailed(ERROR_EMPTY_PLACE_ID, "empty ad place id");
                return;
            }
            listener.onADLoaded();
            if (materialDownloadFails) {
                listener.onVideoDownloadFailed();
                return;
            }
            ready = true;
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready || activity == null) {
            return;
        }
        ready = false;
        MAIN.post(() -> {
            if (listener != null) {
                listener.onADExposed();
                listener.onAdClick();
                listener.onAdClose();
            }
        });
    }
}
