/*
 * Adapts a TTNativeAd to the NativeAd type the SDK renders from. Title, source and description
 * come straight from the TT object, while the icon, advanced view and ad tag are fixed values and
 * the image list starts empty. Registering views wires the TT click and show callbacks to
 * notifyAdClick and notifyAdShow, and attaches a download listener tied to the owning loader.
 * unRegisterView destroys the TT object.
 */
package com.obraren.sceneadsdk.toutiao;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 穿山甲自渲染广告（信息流、原生、Draw）的数据
 */
public class FeedNativeAdData extends NativeAd<TTNativeAd> {

    private final AdLoader adLoader;

    public FeedNativeAdData(TTNativeAd nativeAd, IAdListener adListener, AdLoader adLoader) {
        super(nativeAd, adListener);
        this.adLoader = adLoader;
    }

    @Override
    protected void doRegister(ViewGroup parent, View clickView) {
        // Wraps the single click view in a list, so both overloads share one registration path.
        doRegister(parent, Collections.singletonList(clickView));
    }

    @Override
    protected void doRegister(ViewGroup parent, List<View> clickViews) {
        // If either argument is null, nothing is registered, so no show or click is reported for
        // that call.
        if (parent == null || clickViews == null) {
            return;
        }
        mNativeAdObj.setDownloadListener(new AdDownloadListener(adLoader));
        // The same list is passed as click views and creative views. Both click callbacks map to
        // notifyAdClick, so a click counts the same whichever one the TT SDK reports.
        mNativeAdObj.registerViewForInteraction(parent, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                notifyAdClick();
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                notifyAdClick();
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                notifyAdShow();
            }
        });
    }

    @Override
    public String getTitle() {
        return mNativeAdObj.getTitle();
    }

    @Override
    public String getSource() {
        return mNativeAdObj.getSource();
    }

    @Override
    public String getDescription() {
        return mNativeAdObj.getDescription();
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public List<String> getImageUrlList() {
        // Lazily creates and caches an empty list in the inherited field; nothing in this class
        // fills it.
        if (mImageUrlList == null) {
            mImageUrlList = new ArrayList<>();
        }
        return mImageUrlList;
    }

    @Override
    public int getAdTag() {
        return 0;
    }

    @Override
    public boolean isIsApp() {
        // Only interaction type 4 counts as an app, and getBtnText picks its label from this
        // result.
        return mNativeAdObj.getInteractionType() == 4;
    }

    @Override
    public String getBtnText() {
        return isIsApp() ? "立即下载" : "查看详情";
    }

    @Override
    public String getSourceType() {
        // Returns null when the loader has no source.
        return adLoader.getSource() != null ? adLoader.getSource().getSourceType() : null;
    }

    @Override
    public View getAdvancedView() {
        return null;
    }

    @Override
    public void unRegisterView() {
        // Releases the TT object itself, not only the view bindings.
        mNativeAdObj.destroy();
    }
}
