/*
 * Wraps one network's native ad object T behind a common set of getters for renderers. Subclasses
 * supply the data and hook impressions and clicks, which they report through notifyAdShow and
 * notifyAdClick to the current IAdListener. registerView is the public entry point and always goes
 * to the single-view doRegister.
 */
package com.obraren.sceneadsdk.adcore.ad.data.result;

import android.view.View;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.core.IAdListener;

import java.util.List;

/**
 * 自渲染广告的数据：包装一个广告联盟的原生广告对象 T
 */
public abstract class NativeAd<T> {

    protected T mNativeAdObj;

    /**
     * Filled by subclasses on demand; NativeAdData replaces null with an empty list on first read.
     */
    protected List<String> mImageUrlList;

    /**
     * Can be replaced after construction through setAdListener; while it is null, show and click
     * notifications are dropped.
     */
    private IAdListener adListener;

    public NativeAd(T nativeAdObj, IAdListener adListener) {
        this.mNativeAdObj = nativeAdObj;
        this.adListener = adListener;
    }

    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 广告视图放进 parent 后，注册曝光与点击
     */
    public void registerView(ViewGroup parent, View clickView) {
        doRegister(parent, clickView);
    }

    protected void notifyAdShow() {
        if (adListener != null) {
            adListener.onAdShowed();
        }
    }

    protected void notifyAdClick() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    protected abstract void doRegister(ViewGroup parent, View clickView);

    protected abstract void doRegister(ViewGroup parent, List<View> clickViews);

    public abstract String getTitle();

    public abstract String getSource();

    public abstract String getDescription();

    public abstract String getIconUrl();

    public abstract List<String> getImageUrlList();

    /**
     * 广告标识图片的资源 id，没有时为 0
     */
    public abstract int getAdTag();

    /**
     * 广告标识图片的地址，没有时为 null
     */
    public String getAdTagUrl() {
        return null;
    }

    public abstract boolean isIsApp();

    public abstract String getBtnText();

    public abstract String getSourceType();

    /**
     * 联盟自带的广告视图（视频等），没有时为 null
     */
    public abstract View getAdvancedView();

    public abstract void unRegisterView();
}
