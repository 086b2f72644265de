// Stand-in for Kuaishou's template feed ad (com.kwad.sdk.api.KsFeedAd): its view is a plain coloured View (the same
// one each call); once it is on screen (attached to a window) it plays, on the main looper, show, click and the
// dislike close.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class KsFeedAd {
    private AdInteractionListener listener;
    private boolean soundEnable = true;
    private View feedView;

    KsFeedAd() {
    }

    /**
     * Only stored, since this view plays no video, while the real feed ad mutes or unmutes its
     * video with it.
     */
    public void setVideoSoundEnable(boolean enable) {
        this.soundEnable = enable;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (feedView == null) {
            feedView = StandInView.of(context, Color.rgb(255, 80, 0), () -> {
                AdInteractionListener l = listener;
                if (l != null) {
                    l.onAdShow();
                    l.onAdClicked();
                    l.onDislikeClicked();
                }
            });
        }
        return feedView;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
