/*
 * Reward-video loader that inherits all loading and showing from RewardVideoAdWorker and only
 * reports which ad source type it serves.
 */
package com.obraren.sceneadsdk.gdtad;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;

/**
 * 功能描述：腾讯广告联盟激励视频广告类
 */
public class TencentRewardVideoAd extends RewardVideoAdWorker {

    public TencentRewardVideoAd(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected AdSourceType getAdSourceType() {
        // This constant is the only thing distinguishing the class from its parent.
        return AdSourceType.REWARD_VIDEO;
    }
}
