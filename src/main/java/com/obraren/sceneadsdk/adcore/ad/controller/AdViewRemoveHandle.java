/*
 * Calls a runnable once when a given ad view is removed from its container, by watching the
 * container's child removals.
 */
package com.obraren.sceneadsdk.adcore.ad.controller;

import android.view.View;
import android.view.ViewGroup;

/**
 * 广告视图被移出容器时回调（用来释放广告）
 */
public class AdViewRemoveHandle {

    public static void regAdView(ViewGroup container, View adView, Runnable onRemoved) {
        // Any null argument makes registration a no-op.
        if (container == null || adView == null || onRemoved == null) {
            return;
        }
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (child == adView) {
                    // The container holds a single hierarchy listener, so registering replaces any
                    // earlier one; clearing it before running the runnable keeps the callback to
                    // one call.
                    container.setOnHierarchyChangeListener(null);
                    onRemoved.run();
                }
            }
        });
    }
}
