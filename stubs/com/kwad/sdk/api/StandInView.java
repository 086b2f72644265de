// Shared part of the Kuaishou ad stand-ins (no SDK class of its own): runs an ad's callbacks on the main looper once
// its view is on screen (attached to a window), and makes the plain coloured View a template ad shows.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

final class StandInView {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInView() {
    }

    static void whenOnScreen(View view, Runnable callbacks) {
        if (view.isAttachedToWindow()) {
            MAIN.post(callbacks);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                MAIN.post(callbacks);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    static View of(Context context, int color, Runnable callbacks) {
        View view = new View(context);
        view.setBackgroundColor(color);
        whenOnScreen(view, callbacks);
        return view;
    }
}
