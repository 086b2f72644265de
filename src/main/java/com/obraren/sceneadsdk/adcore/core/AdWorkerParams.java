/*
 * Holds the display options an ad worker reads when it renders: the container ads are drawn into,
 * tip text for videos, button colors for draw-style videos and a flag for the splash animation.
 * Only the container has a setter, so the other getters return the field defaults (null, 0 or
 * false) unless set elsewhere.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.view.ViewGroup;

/**
 * AdWorker 的展示参数
 */
public class AdWorkerParams {

    private ViewGroup bannerContainer;
    private String videoTips;
    private int[] drawVideoBtnColors;
    private int drawVideoBtnTextColor;
    private boolean shouldShowTTSplashAnim;

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    /**
     * 开屏、信息流、banner 等广告渲染进的容器
     */
    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public String getVideoTips() {
        return videoTips;
    }

    public int[] getDrawVideoBtnColors() {
        return drawVideoBtnColors;
    }

    public int getDrawVideoBtnTextColor() {
        return drawVideoBtnTextColor;
    }

    public boolean isShouldShowTTSplashAnim() {
        return shouldShowTTSplashAnim;
    }
}
