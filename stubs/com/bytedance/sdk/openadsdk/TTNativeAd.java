// Stand-in for the CSJ (Pangle) SDK's self-rendered native ad: registered views report the show once they reach a
// window and a click when clicked; the texts are those of an ad with no material.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTNativeAd {
    private boolean destroyed;

    TTNativeAd() {
    }

    /**
     * Title, description and source are always null here, while a real loaded ad carries its
     * creative's texts.
     */
    public String getTitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getSource() {
        return null;
    }

    public int getInteractionType() {
        return 0;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    /**
     * The listener is ignored, so no download callbacks come, while the real SDK reports progress
     * for app-download ads.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        final TTNativeAd ad = this;
        Runnable show = () -> {
            if (!destroyed) {
                listener.onAdShow(ad);
            }
        };
        if (container.isAttachedToWindow()) {
            TTAdSdk.MAIN.post(show);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    TTAdSdk.MAIN.post(show);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, ad));
        }
        for (View view : creativeViews) {
            if (!clickViews.contains(view)) {
                view.setOnClickListener(v -> listener.onAdCreativeClick(v, ad));
            }
        }
    }

    public void destroy() {
        destroyed = true;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
