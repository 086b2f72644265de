// Stand-in for the GDT ad SDK's splash: fetchAdOnly answers onADLoaded (or onNoAD for an empty position id) on the main
// looper; showAd puts a plain view in the container and plays present, exposure, a tick each second and dismissed after
// five seconds; a click on the view answers onADClicked.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.pi.StandInBidding;
import com.qq.e.comm.util.AdError;

public class SplashAD implements StandInBidding {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int SHOW_MILLIS = 5000;

    private final Context context;
    private final String positionId;
    private final SplashADListener listener;

    public SplashAD(Context context, String positionId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.positionId = positionId;
        this.listener = listener;
    }

    public SplashAD(Context context, String positionId, SplashADListener listener, int fetchDelay, String token) {
        this(context, positionId, listener, fetchDelay);
    }

    public void fetchAdOnly() {
        if (TextUtils.isEmpty(positionId)) {
            MAIN.post(() -> listener.onNoAD(AdError.noPositionId()));
        } else {
            MAIN.post(() -> listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L));
        }
    }

    public void showAd(ViewGroup container) {
        View view = new View(context);
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view);
        MAIN.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
        });
        // Nothing cancels these posted ticks or the dismissal here, so they fire even if the
        // container is removed first.
        for (int left = SHOW_MILLIS - 1000; left >= 0; left -= 1000) {
            final long millisLeft = left;
            MAIN.postDelayed(() -> listener.onADTick(millisLeft), SHOW_MILLIS - left);
        }
        MAIN.postDelayed(listener::onADDismissed, SHOW_MILLIS);
    }
}
