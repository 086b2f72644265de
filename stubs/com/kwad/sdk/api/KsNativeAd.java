// Stand-in for Kuaishou's self-rendered native ad (com.kwad.sdk.api.KsNativeAd): no network; its texts are made from
// the position id and it links to a page (interaction type 2), not an app. registerViewForInteraction() reports the
// show once the container is on screen (attached to a window) and a click from each click view; the stand-in then
// clicks the first one itself, as a user would.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final long posId;

    KsNativeAd(long posId) {
        this.posId = posId;
    }

    public String getAppName() {
        return "Ad " + posId;
    }

    public String getAdDescription() {
        return "Stand-in ad of position " + posId;
    }

    public String getAppIconUrl() {
        return "";
    }

    public int getInteractionType() {
        return 2;
    }

    public String getActionDescription() {
        return "Details";
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        List<View> views = clickViews != null ? new ArrayList<>(clickViews) : new ArrayList<>();
        for (View view : views) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        Runnable show = () -> MAIN.post(() -> {
            listener.onAdShow(this);
            if (!views.isEmpty()) {
                views.get(0).performClick();
            }
        });
        if (container.isAttachedToWindow()) {
            show.run();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    show.run();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }
}
