/*
 * Lets a window's content draw beneath a transparent status bar.
 */
package com.obraren.sceneadsdk.utils;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    /**
     * 弹窗内容延伸到状态栏下，状态栏透明
     */
    public static void translateDialog(Window window) {
        // Window.setStatusBarColor exists only from API 21 (LOLLIPOP), so older devices and a null
        // window are left unchanged.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // The translucent flag would lay a tinted bar over the content. Clearing it and enabling
        // system bar backgrounds lets setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
