// Stand-in for Kuaishou's self-rendered native ad (com.kwad.sdk.api.KsNativeAd): no network; its texts are made from
// the position id and it links to a page (interaction type 2), not an app. registerViewForInteraction() reports the
// show once the container is on screen (attached to a window) and a click from each click view; the stand-in then
// clicks the first one itself, as a user would.
package com.kwad.sdk.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAd {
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
        StandInView.whenOnScreen(container, () -> {
            listener.onAdShow(this);
            if (!views.isEmpty()) {
                views.get(0).performClick();
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }
}
