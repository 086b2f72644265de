// Stand-in for Baidu's splash ad (com.baidu.mobads.sdk.api.SplashAd): no network. load() answers on the main looper:
// an empty position id answers onAdFailed, any other loads and caches. show(container) puts a plain coloured View in
// the container and plays present, click and dismiss.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd extends StandInAd {
    private final Context context;
    private SplashInteractionListener listener;
    private boolean loaded;

    /**
     * The request parameters are not kept in this stub, unlike the Baidu SDK, which uses them for
     * the splash request.
     */
    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        super(adPlaceId);
        this.context = context;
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

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
