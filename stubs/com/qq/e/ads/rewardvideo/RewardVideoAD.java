// Stand-in for the GDT ad SDK's reward video: loadAD answers onADLoad + onVideoCached (or onError for an empty
// position id) on the main looper; showAD plays show, expose, click, video complete, reward and close, in that order.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.pi.StandInBidding;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD implements StandInBidding {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String positionId;
    private final RewardVideoADListener listener;
    private boolean shown;

    public RewardVideoAD(Context context, String positionId, RewardVideoADListener listener) {
        this.positionId = positionId;
        this.listener = listener;
    }

    public RewardVideoAD(Context context, String positionId, RewardVideoADListener listener, boolean volumeOn) {
        this(context, positionId, listener);
    }

    public RewardVideoAD(Context context, String positionId, RewardVideoADListener listener, boolean volumeOn, String token) {
        this(context, positionId, listener);
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        if (TextUtils.isEmpty(positionId)) {
            MAIN.post(() -> listener.onError(AdError.noPositionId()));
            return;
        }
        MAIN.post(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /**
     * This stub always runs the whole sequence, click and reward included. The GDT SDK calls
     * onADClick only on a user tap and onReward only once the reward condition is met.
     */
    public void showAD() {
        shown = true;
        MAIN.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onADClick();
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
            listener.onADClose();
        });
    }
}
