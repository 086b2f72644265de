// Stand-in for the GDT ad SDK's banner view: loadAD answers onADReceive (or onNoAD for an empty position id) on the
// main looper; the view reports exposure when it reaches a window and a click when clicked.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.StandInBidding;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedBannerView extends FrameLayout implements StandInBidding {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String positionId;
    private final UnifiedBannerADListener listener;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String positionId, UnifiedBannerADListener listener) {
        super(activity);
        this.positionId = positionId;
        this.listener = listener;
        setOnClickListener(v -> listener.onADClicked());
    }

    public UnifiedBannerView(Activity activity, String positionId, UnifiedBannerADListener listener,
                             Map<String, String> extra, String token) {
        this(activity, positionId, listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed) {
            exposed = true;
            MAIN.post(listener::onADExposure);
        }
    }

    /**
     * The interval is ignored here, so one loadAD gives a single onADReceive; the GDT SDK keeps
     * rotating the banner at the set interval.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        if (TextUtils.isEmpty(positionId)) {
            MAIN.post(() -> listener.onNoAD(AdError.noPositionId()));
        } else {
            MAIN.post(listener::onADReceive);
        }
    }

    public void destroy() {
    }
}
