// Stand-in for the GDT ad SDK's interstitial (half-screen and full-screen): a load answers onADReceive + onVideoCached
// (or onNoAD for an empty position id) on the main looper; a show plays opened, exposure, video start, click, video
// complete and closed, in that order.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.pi.StandInBidding;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedInterstitialAD implements StandInBidding {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String positionId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;

    public UnifiedInterstitialAD(Activity activity, String positionId, UnifiedInterstitialADListener listener) {
        this.positionId = positionId;
        this.listener = listener;
    }

    public UnifiedInterstitialAD(Activity activity, String positionId, UnifiedInterstitialADListener listener,
                                 Map<String, String> extra, String token) {
        this(activity, positionId, listener);
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
        this.mediaListener = listener;
    }

    public void loadAD() {
        if (TextUtils.isEmpty(positionId)) {
            MAIN.post(() -> listener.onNoAD(AdError.noPositionId()));
            return;
        }
        MAIN.post(() -> {
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    /**
     * This stub fires every callback in one main-looper task without showing anything, and always
     * includes a click. The GDT SDK displays the ad and calls onADClicked only when the user taps
     * it.
     */
    public void show(Activity activity) {
        MAIN.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
            listener.onADClicked();
            if (mediaListener != null) {
                mediaListener.onVideoComplete();
            }
            listener.onADClosed();
        });
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public void destroy() {
    }
}
