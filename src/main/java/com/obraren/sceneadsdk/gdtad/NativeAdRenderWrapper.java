/*
 * Decorates an INativeAdRender so that its ad container is nested inside a NativeAdContainer,
 * while every other call is forwarded unchanged to the wrapped render. The constructor puts the
 * new container into the view tree where the original container was, then places the original
 * inside it; getAdContainer returns the new outer view. The render must already have its container
 * when wrapped, because render.getAdContainer() is used at once.
 */
package com.obraren.sceneadsdk.gdtad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.ad.view.style.INativeAdRender;

/**
 * 类描述：为广点通包装一层，保证一定会有一个NativeAdContainer
 */
public class NativeAdRenderWrapper implements INativeAdRender {

    protected final NativeAdContainer container;
    protected final INativeAdRender render;

    public NativeAdRenderWrapper(INativeAdRender render) {
        this.render = render;

        ViewGroup adContainer = render.getAdContainer();
        container = new NativeAdContainer(adContainer.getContext());

        // When the original container is attached, the wrapper takes the same child index and
        // layout params in that parent, so the ad keeps its place on screen. The original is then
        // reset to MATCH_PARENT so it fills the wrapper.
        if (adContainer.getParent() != null) {
            ViewGroup targetParent = (ViewGroup) adContainer.getParent();
            int index = targetParent.indexOfChild(adContainer);
            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
            targetParent.removeView(adContainer);
            targetParent.addView(container, index, layoutParams);
            adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // A detached container is simply nested, keeping whatever layout params it already had.
        container.addView(adContainer);
    }

    @Override
    public void setEnableDownloadGuide(boolean enable) {
        this.render.setEnableDownloadGuide(enable);
    }

    @Override
    public Context getContext() {
        return render.getContext();
    }

    @Override
    public void setNativeDate(NativeAd<?> nativeAd) {
        this.render.setNativeDate(nativeAd);
    }

    @NonNull
    @Override
    public View getClickView() {
        return render.getClickView();
    }

    /**
     * Unchecked cast of the wrapper: a caller expecting a type that NativeAdContainer is not gets
     * a ClassCastException at the call site.
     */
    @Override
    public <T extends ViewGroup> T getAdContainer() {
        return (T) container;
    }

    @Override
    public int getAdContainerLayout() {
        return render.getAdContainerLayout();
    }

    @Override
    public ImageView getAdTagIV() {
        return render.getAdTagIV();
    }

    @Override
    public TextView getAdTitleTV() {
        return render.getAdTitleTV();
    }

    @Override
    public TextView getDesTV() {
        return render.getDesTV();
    }

    @Override
    public TextView getBtnTV() {
        return render.getBtnTV();
    }

    @Override
    public ViewGroup getBannerContainer() {
        return render.getBannerContainer();
    }

    @Override
    public ImageView getBannerIV() {
        return render.getBannerIV();
    }

    @Override
    public ImageView getIconIV() {
        return render.getIconIV();
    }

    @Override
    public View getCloseBtn() {
        return render.getCloseBtn();
    }

    @Override
    public void setWrapHeight(boolean isWrapHeight) {
        this.render.setWrapHeight(isWrapHeight);
    }

    @Override
    public void setDisplayMarquee(boolean displayMarquee) {
        this.render.setDisplayMarquee(displayMarquee);
    }
}
