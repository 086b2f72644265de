/*
 * Loads and shows exactly like the express banner and differs only in requested height: the
 * constructor sets expressHeight to 45 after super returns, and buildBannerSlot reads it on every
 * slot build, so each request asks for the measured width by 45.
 */
package com.obraren.sceneadsdk.toutiao;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

/**
 * 模板化信息流
 */
public class ExpressFeedAdWorker extends ExpressBannerAdWorker {

    public ExpressFeedAdWorker(Context context,
                               AdSource adSource,
                               PositionConfigBean.PositionConfigItem positionConfigItem,
                               IAdListener listener,
                               AdWorkerParams params,
                               String sceneAdId) {
        super(context, adSource, positionConfigItem, listener, params, sceneAdId);
        expressHeight = 45;
    }
}
