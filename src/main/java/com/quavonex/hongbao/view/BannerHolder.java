/*
 * Process-wide holder for one overlay FrameLayout. attach creates it full-size on top of the given
 * layout and leaves it invisible until shown. getContainer returns null until attach has run.
 * Calling attach again creates a new container and replaces the reference; the earlier view is not
 * removed from its parent.
 */
package com.quavonex.hongbao.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 游戏画面之上的广告容器（开屏、信息流广告渲染于此），由 AppActivity 启动时加入
 */
public class BannerHolder {
    private static final BannerHolder INSTANCE = new BannerHolder();

    private FrameLayout container;

    public static BannerHolder getInstance() {
        return INSTANCE;
    }

    public void attach(FrameLayout gameLayout) {
        container = new FrameLayout(gameLayout.getContext());
        container.setVisibility(View.INVISIBLE);
        gameLayout.addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getContainer() {
        return container;
    }
}
