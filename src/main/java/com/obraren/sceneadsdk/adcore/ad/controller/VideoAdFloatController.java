/*
 * Shows one text tip near the top of the foreground activity's content view and removes it again,
 * using one instance for the whole process. showTip always calls hideTip first, so only one tip
 * view is attached at a time; tipView tracks it. Both methods touch views, so they belong on the
 * main thread.
 */
package com.obraren.sceneadsdk.adcore.ad.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.obraren.sceneadsdk.adcore.utils.graphics.PxUtils;

/**
 * 激励视频播放时浮在页面上方的提示
 */
public class VideoAdFloatController {

    /**
     * Set through double-checked locking; volatile lets other threads see the fully built
     * instance.
     */
    private static volatile VideoAdFloatController instance;

    private TextView tipView;

    private VideoAdFloatController(Context context) {
    }

    /**
     * The context argument reaches the constructor only on the first call; later calls return the
     * existing instance whatever context they pass.
     */
    public static VideoAdFloatController getIns(Context context) {
        if (instance == null) {
            synchronized (VideoAdFloatController.class) {
                if (instance == null) {
                    instance = new VideoAdFloatController(context);
                }
            }
        }
        return instance;
    }

    /**
     * 在最上层页面顶部显示提示，提示为空时不显示
     */
    public void showTip(String tip) {
        // The old tip is removed first, so an empty tip or a missing activity or content view
        // still clears what was showing.
        hideTip();
        if (TextUtils.isEmpty(tip)) {
            return;
        }
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        TextView view = new TextView(activity);
        view.setText(tip);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x99000000);
        // Padding and top margin are converted from dp so the tip keeps the same physical size on
        // screens of any density.
        int padding = PxUtils.dip2px(8);
        view.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = PxUtils.dip2px(40);
        content.addView(view, lp);
        tipView = view;
    }

    public void hideTip() {
        // The field is cleared before detaching, so repeated calls do nothing more; a view that
        // already lost its parent is simply forgotten.
        TextView view = tipView;
        tipView = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
