/*
 * Uses the FeedAd loading path but reports itself as AdSourceType.SPLASH. When the params supply a
 * banner container, the render wrapper becomes a SplashStyle bound to that container and takes the
 * place of the render passed in. Without a container it defers to FeedAd's wrapper. At most one
 * SplashStyle is kept: the previous one is destroyed whenever a new one is made and again on
 * destroy.
 */
package com.obraren.sceneadsdk.toutiao;

import android.content.Context;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.view.style.INativeAdRender;
import com.obraren.sceneadsdk.adcore.ad.view.style.SplashStyle;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;

/**
 * 开屏
 */
public class SplashAdWorker extends FeedAd {

    /**
     * The SplashStyle currently in use; null until wrapperRender finds a container, and null again
     * after destroy.
     */
    private SplashStyle splashStyle;

    public SplashAdWorker(Context context,
                          AdSource adSource,
                          PositionConfigBean.PositionConfigItem positionConfigItem,
                          IAdListener listener,
                          AdWorkerParams params,
                          String sceneAdId) {
        super(context, adSource, positionConfigItem, listener, params, sceneAdId);
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }


    @Override
    protected INativeAdRender wrapperRender(INativeAdRender render) {
        ViewGroup container = params == null ? null : params.getBannerContainer();
        if (container == null) {
            return super.wrapperRender(render);
        }

        SplashStyle style = new SplashStyle(application, container);
        // The previous style is destroyed before it is replaced, so repeated renders do not leave
        // an older style alive.
        if (splashStyle != null) {
            splashStyle.destroy();
        }
        splashStyle = style;
        return style;
    }

    @Override
    public void destroy() {
        // The base-class teardown runs first, then the style is destroyed and cleared.
        super.destroy();

        if (splashStyle != null) {
            splashStyle.destroy();
            splashStyle = null;
        }
    }
}
