/*
 * Creates Toasts that ToastCompat has hooked before they are returned, so callers must use this
 * instead of Toast.makeText to get that protection.
 */
package com.obraren.sceneadsdk.base.utils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 生成经 ToastCompat 保护的 Toast
 */
public class ToastHelper {

    public static Toast makeText(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        // The hook runs before show, because the caller may call show right away.
        ToastCompat.hook(toast);
        return toast;
    }
}
