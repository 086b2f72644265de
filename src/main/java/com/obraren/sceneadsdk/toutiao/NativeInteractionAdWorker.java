/*
 * Native interstitial loader that keeps FeedAd's loading and changes only showing: doShow renders
 * the ad through renderNativeInteraction with the given activity.
 */
package com.obraren.sceneadsdk.toutiao;

import android.app.Activity;
import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

/**
 * 穿山甲原生插全屏广告
 */

public class NativeInteractionAdWorker extends FeedAd {

    public NativeInteractionAdWorker(Context context, AdSource adSource,
                                     PositionConfigBean.PositionConfigItem positionConfigItem,
                                     IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void doShow(Activity activity) {
        //直接渲染
        renderNativeInteraction(activity);
    }
}
