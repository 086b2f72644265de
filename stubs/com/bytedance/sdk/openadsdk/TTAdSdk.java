// Stand-in for the CSJ (Pangle) ad SDK entry point: no network; init keeps the config, the manager hands out loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class TTAdSdk {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** A plain view that reports its first attach to a window as the ad's show, and its clicks as the ad's clicks. */
    static View adView(Context context, final Runnable onShow, final Runnable onClick) {
        View view = new View(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    MAIN.post(onShow);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(v -> onClick.run());
        return view;
    }
}
