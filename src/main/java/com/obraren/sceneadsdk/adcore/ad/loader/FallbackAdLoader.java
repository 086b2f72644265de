/*
 * A placeholder loader that fails whenever it loads, used when no source or no loader fits the ad
 * type.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.app.Activity;
import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

/**
 * 没有广告源或没有对应广告类型的加载器时的占位：加载即失败
 */
public class FallbackAdLoader extends AdLoader {

    public FallbackAdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem,
                            IAdListener listener, AdWorkerParams params, String sceneAdId) {
        super(context, source, positionConfigItem, listener, params, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {
        // Reports the failure with the source type (null when there is no source) and the ad type,
        // then calls loadNext, so the group still sees this loader finish.
        loadFailStat("no loader for " + (getSource() != null ? getSource().getSourceType() : null) + " type " + getAdType());
        loadNext();
    }

    @Override
    protected void doShow(Activity activity) {
    }

    @Override
    public boolean isSupportCache() {
        return false;
    }
}
