/*
 * Splash renderer on the full-screen layout that VideoDrawStyle also uses; its only addition is a
 * destroy step that detaches the inflated root from its container.
 */
package com.obraren.sceneadsdk.adcore.ad.view.style;

import android.content.Context;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.adcore.utils.common.ViewUtils;

/**
 * 用自渲染广告做开屏：铺满容器
 */
public class SplashStyle extends BaseNativeAdRender {

    public SplashStyle(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.sceneadsdk_full_ad_style;
    }

    /**
     * 从容器中移除
     */
    public void destroy() {
        ViewUtils.removeParent(getAdContainer());
    }
}
