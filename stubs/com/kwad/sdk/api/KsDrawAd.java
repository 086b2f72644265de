// Stand-in for Kuaishou's draw (full-screen feed video) ad (com.kwad.sdk.api.KsDrawAd): its view is a plain coloured
// View (the same one each call); once it is on screen (attached to a window) it plays, on the main looper, show,
// play start, click and play end.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class KsDrawAd {
    private AdInteractionListener listener;
    private View drawView;

    KsDrawAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = StandInView.of(context, Color.rgb(200, 0, 60), () -> {
                AdInteractionListener l = listener;
                if (l != null) {
                    l.onAdShow();
                    l.onVideoPlayStart();
                    l.onAdClicked();
                    l.onVideoPlayEnd();
                }
            });
        }
        return drawView;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
