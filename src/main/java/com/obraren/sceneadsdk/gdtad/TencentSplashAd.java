/*
 * Splash loader on top of NativeUnifiedAdLoader. When the worker params carry a banner container,
 * rendering is wrapped in a SplashStyle bound to that container; otherwise the parent's render is
 * used. At most one SplashStyle is kept: a newer one replaces and destroys the old, and destroy
 * releases the current one.
 */
package com.obraren.sceneadsdk.gdtad;

import android.content.Context;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.view.style.INativeAdRender;
import com.obraren.sceneadsdk.adcore.ad.view.style.SplashStyle;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;

public class TencentSplashAd extends NativeUnifiedAdLoader {

    /**
     * The current splash render; null until a container-backed render is created.
     */
    private SplashStyle splashStyle;

    public TencentSplashAd(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (splashStyle != null) {
            splashStyle.destroy();
            // Cleared so a repeated destroy does not destroy the same style twice.
            splashStyle = null;
        }
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }

    @Override
    protected INativeAdRender wrapperRender(INativeAdRender originalRender) {
        // A null params or a missing container falls back to the parent's wrapping, with no
        // SplashStyle created.
        ViewGroup bannerContainer = params == null ? null : params.getBannerContainer();
        if (bannerContainer == null) {
            return super.wrapperRender(originalRender);
        }
        // When a container is present, the new style is returned in place of originalRender, and
        // any earlier style is destroyed before being replaced.
        SplashStyle style = new SplashStyle(application, bannerContainer);
        if (splashStyle != null) {
            splashStyle.destroy();
        }
        splashStyle = style;
        return splashStyle;
    }
}
