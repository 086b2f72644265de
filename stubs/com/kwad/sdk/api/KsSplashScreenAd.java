// Stand-in for Kuaishou's splash ad (com.kwad.sdk.api.KsSplashScreenAd): its view is a plain coloured View; once it
// is on screen (attached to a window) it plays, on the main looper, show start, click and show end. Asked for a view
// on an activity that is finishing, it has nowhere to show: it answers show error on the main looper and gives no view.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class KsSplashScreenAd {
    private View splashView;

    KsSplashScreenAd() {
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdShowError(1, "activity is finishing"));
            return null;
        }
        if (splashView == null) {
            splashView = StandInView.of(context, Color.rgb(255, 200, 0), () -> {
                if (listener != null) {
                    listener.onAdShowStart();
                    listener.onAdClicked();
                    listener.onAdShowEnd();
                }
            });
        }
        return splashView;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdShowError(int code, String msg);

        void onAdShowStart();

        void onAdShowEnd();

        void onAdClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();

        void onSkippedAd();
    }
}
