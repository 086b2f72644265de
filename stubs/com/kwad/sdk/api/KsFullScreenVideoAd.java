// Stand-in for Kuaishou's full-screen video ad (com.kwad.sdk.api.KsFullScreenVideoAd): no player; showing plays, on
// the main looper, play start, click, play end and page dismiss. Its ECPM (fen) is the one of the bid response the
// request carried ("adBids"[0]."ecpm"), 0 without one.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public class KsFullScreenVideoAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int ecpm;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    KsFullScreenVideoAd(String bidResponse) {
        int price = 0;
        try {
            JSONArray bids = new JSONObject(bidResponse).optJSONArray("adBids");
            if (bids != null && bids.length() > 0) {
                price = (int) Double.parseDouble(bids.getJSONObject(0).optString("ecpm", "0"));
            }
        } catch (Exception ignored) {
            // no bid response, or not one the SDK reads: no price
        }
        ecpm = price;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown || activity == null) {
            return;
        }
        shown = true;
        MAIN.post(() -> {
            FullScreenVideoAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            l.onVideoPlayStart();
            l.onAdClicked();
            l.onVideoPlayEnd();
            l.onPageDismiss();
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
