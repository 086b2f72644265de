/*
 * Draw video renderer on the full-screen layout that can recolor the action button's background
 * and text.
 */
package com.obraren.sceneadsdk.adcore.ad.view.style;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;

/**
 * 竖版视频（draw）自渲染样式：铺满容器，按钮颜色可配
 */
public class VideoDrawStyle extends BaseNativeAdRender {

    public VideoDrawStyle(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.sceneadsdk_full_ad_style;
    }

    /**
     * 按钮背景：一种颜色为纯色，多种颜色为渐变
     */
    public void setBtnBackgroundColors(int[] colors) {
        TextView btn = getBtnTV();
        if (btn == null || colors == null || colors.length == 0) {
            return;
        }
        // A gradient needs two or more colors, so one color is set as a solid fill. The new
        // drawable replaces whatever background the layout gave the button, while a null or empty
        // array leaves that background as it is.
        GradientDrawable drawable = new GradientDrawable();
        if (colors.length == 1) {
            drawable.setColor(colors[0]);
        } else {
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(colors);
        }
        btn.setBackground(drawable);
    }

    public void setBtnTextColor(int color) {
        TextView btn = getBtnTV();
        if (btn != null) {
            // Takes an ARGB color int, not a resource id.
            btn.setTextColor(color);
        }
    }
}
