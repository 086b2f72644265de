/*
 * View and support helpers for Pangle splash ads; the click-eye support check is delegated to the
 * ClickEyeManager singleton.
 */
package com.obraren.sceneadsdk.csjcore;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.obraren.sceneadsdk.toutiao.ClickEyeManager;

/**
 * 穿山甲开屏（点睛）工具
 */
public final class TTSplashUtil {

    /**
     * The private constructor prevents instances, because there are only static helpers.
     */
    private TTSplashUtil() {
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // A view with no parent, or a parent that is not a ViewGroup, is left as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * 穿山甲是否支持本次开屏的点睛
     */
    public static boolean isSupportSplashClickEye() {
        return ClickEyeManager.getInstance().isSupport();
    }
}
