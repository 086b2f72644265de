// Stand-in for the CSJ (Pangle) SDK's splash ad: its view reports show when it reaches a window, a click when clicked,
// and the count-down end (after telling the click-eye listener there is no click-eye) five seconds after the show.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class TTSplashAd {
    private View splashView;
    private AdInteractionListener listener;
    private ISplashClickEyeListener clickEyeListener;

    TTSplashAd(Context context, AdSlot slot) {
        splashView = TTAdSdk.adView(context, this::onShow, () -> {
            if (listener != null) {
                listener.onAdClicked(splashView, 0);
            }
        });
    }

    /**
     * The view has no skip control, so onAdSkip never fires, while the real splash calls it when
     * the user taps skip.
     */
    private void onShow() {
        if (listener != null) {
            listener.onAdShow(splashView, 0);
        }
        TTAdSdk.MAIN.postDelayed(() -> {
            if (clickEyeListener != null) {
                clickEyeListener.isSupportSplashClickEye(false);
            }
            if (listener != null) {
                listener.onAdTimeOver();
            }
        }, 5000);
    }

    public View getSplashView() {
        return splashView;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setSplashClickEyeListener(ISplashClickEyeListener listener) {
        this.clickEyeListener = listener;
    }

    public void splashClickEyeAnimationFinish() {
        if (clickEyeListener != null) {
            clickEyeListener.onSplashClickEyeAnimationFinish();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
