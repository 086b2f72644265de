// Stand-in for Baidu's splash ad (com.baidu.mobads.sdk.api.SplashAd): no network. load() answers on the main looper:
// an empty position id answers onAdFailed, any other loads and caches. show(container) puts a plain coloured View in
// the container and plays present, click and dismiss. No bid price is handed out (getECPMLevel() is empty); the
// bidding outcome the app reports is kept.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String adPlaceId;
    private SplashInteractionListener listener;
    private boolean loaded;
    String biddingResult;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(adPlaceId)) {
                listener.onAdFailed("empty ad place id");
                return;
            }
            loaded = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public void show(ViewGroup container) {
        if (!loaded || container == null) {
            return;
        }
        loaded = false;
        View splashView = new View(context);
        splashView.setBackgroundColor(Color.rgb(40, 90, 255));
        container.addView(splashView);
        MAIN.post(() -> {
            if (listener != null) {
                listener.onAdPresent();
                listener.onAdClick();
                listener.onAdDismissed();
            }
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

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
