// Stand-in for Kuaishou's draw (full-screen feed video) ad (com.kwad.sdk.api.KsDrawAd): its view is a plain coloured
// View (the same one each call); once it is on screen (attached to a window) it plays, on the main looper, show,
// play start, click and play end.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class KsDrawAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdInteractionListener listener;
    private View drawView;

    KsDrawAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = new View(context);
            drawView.setBackgroundColor(Color.rgb(200, 0, 60));
            drawView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    MAIN.post(() -> {
                        AdInteractionListener l = listener;
                        if (l != null) {
                            l.onAdShow();
                            l.onVideoPlayStart();
                            l.onAdClicked();
                            l.onVideoPlayEnd();
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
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
