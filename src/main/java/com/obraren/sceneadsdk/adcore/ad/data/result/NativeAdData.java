/*
 * Adapts a KsNativeAd to NativeAd. Registration passes the clickable views to
 * registerViewForInteraction and turns its click and show callbacks into notifyAdClick and
 * notifyAdShow, and the getters read straight from the SDK object. It has no image URLs, ad tag,
 * source type or advanced view, and unRegisterView does nothing.
 */
package com.obraren.sceneadsdk.adcore.ad.data.result;

import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsNativeAd;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 快手自渲染广告的数据
 */
public class NativeAdData extends NativeAd<KsNativeAd> {

    public NativeAdData(KsNativeAd nativeAd, IAdListener adListener) {
        super(nativeAd, adListener);
    }

    @Override
    protected void doRegister(ViewGroup parent, View clickView) {
        // The single-view overload wraps its view in a one-element list, so both overloads
        // register through the same call.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(clickView);
        doRegister(parent, clickViews);
    }

    @Override
    protected void doRegister(ViewGroup parent, List<View> clickViews) {
        mNativeAdObj.registerViewForInteraction(parent, clickViews, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ad) {
                notifyAdClick();
            }

            @Override
            public void onAdShow(KsNativeAd ad) {
                notifyAdShow();
            }
        });
    }

    @Override
    public String getTitle() {
        // Title and source both come from getAppName.
        return mNativeAdObj.getAppName();
    }

    @Override
    public String getSource() {
        return mNativeAdObj.getAppName();
    }

    @Override
    public String getDescription() {
        return mNativeAdObj.getAdDescription();
    }

    @Override
    public String getIconUrl() {
        return mNativeAdObj.getAppIconUrl();
    }

    @Override
    public List<String> getImageUrlList() {
        if (mImageUrlList == null) {
            // Nothing in this class fills mImageUrlList, so this returns an immutable empty list
            // unless something set the field first; callers cannot add to it.
            mImageUrlList = Collections.emptyList();
        }
        return mImageUrlList;
    }

    @Override
    public int getAdTag() {
        return 0;
    }

    @Override
    public boolean isIsApp() {
        // Compares getInteractionType with 1; any other value reports false.
        return mNativeAdObj.getInteractionType() == 1;
    }

    @Override
    public String getBtnText() {
        return mNativeAdObj.getActionDescription();
    }

    @Override
    public String getSourceType() {
        return null;
    }

    @Override
    public View getAdvancedView() {
        return null;
    }

    @Override
    public void unRegisterView() {
    }
}
