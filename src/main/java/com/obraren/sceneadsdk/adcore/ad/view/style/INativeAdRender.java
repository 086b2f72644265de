/*
 * Contract for a self-rendered ad layout: a layout id to inflate, accessors for the views inside
 * it and a few display switches. BaseNativeAdRender implements all of it except
 * getAdContainerLayout, which each style supplies.
 */
package com.obraren.sceneadsdk.adcore.ad.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;

/**
 * 自渲染广告的样式：一个布局里的各个视图，以及把广告数据填进去
 */
public interface INativeAdRender {

    void setEnableDownloadGuide(boolean enable);

    Context getContext();

    /**
     * 填入广告数据并注册点击
     */
    void setNativeDate(NativeAd<?> nativeAd);

    View getClickView();

    <T extends ViewGroup> T getAdContainer();

    /**
     * Resource id inflated once, from BaseNativeAdRender's constructor.
     */
    int getAdContainerLayout();

    ImageView getAdTagIV();

    TextView getAdTitleTV();

    TextView getDesTV();

    TextView getBtnTV();

    ViewGroup getBannerContainer();

    ImageView getBannerIV();

    ImageView getIconIV();

    View getCloseBtn();

    void setWrapHeight(boolean isWrapHeight);

    void setDisplayMarquee(boolean displayMarquee);
}
