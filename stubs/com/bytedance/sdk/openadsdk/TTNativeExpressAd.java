// Stand-in for the CSJ (Pangle) SDK's express (SDK-rendered) ad: render() answers onRenderSuccess at the size asked
// for; its view reports the show once it reaches a window and a click when clicked; the interstitial form plays
// show, click and dismiss.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class TTNativeExpressAd {
    private final AdSlot slot;
    private View expressView;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        expressView = TTAdSdk.adView(context, () -> {
            if (listener != null) {
                listener.onAdShow(expressView, 0);
            }
        }, () -> {
            if (listener != null) {
                listener.onAdClicked(expressView, 0);
            }
        });
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Both arguments are ignored and no dislike dialog exists, while the real SDK shows one and
     * reports the user's choice to the callback.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public View getExpressAdView() {
        return expressView;
    }

    /**
     * Always succeeds and never calls onRenderFail, while the real SDK can fail to render and
     * reports the size it actually laid out.
     */
    public void render() {
        TTAdSdk.MAIN.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(expressView, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        TTAdSdk.MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onAdShow(expressView, 0);
            listener.onAdClicked(expressView, 0);
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
