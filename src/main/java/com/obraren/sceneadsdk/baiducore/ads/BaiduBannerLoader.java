/*
 * Acts as a banner loader that never gets an ad: each load records a failure and hands off to the
 * next loader, and a show only makes the banner container visible.
 */
package com.obraren.sceneadsdk.baiducore.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import codec.strings.helper.StringDecoder;

import java.util.concurrent.atomic.AtomicBoolean;

@Deprecated
public class BaiduBannerLoader extends AdLoader {

    private AtomicBoolean isShow = new AtomicBoolean(false);

    public BaiduBannerLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                             IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void doShow(Activity activity) {
        // Only reveals the container and adds nothing to it, because loading never produces an ad.
        ViewGroup container = params.getBannerContainer();
        container.setVisibility(View.VISIBLE);
    }


    @Override
    protected void loadAfterInit() {
        // Records the failure with code -100 before loadNext moves on to the next loader.
        loadFailStat(-100, StringDecoder.decode(""));
        loadNext();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public boolean isSupportCache() {
        return false;
    }
}
