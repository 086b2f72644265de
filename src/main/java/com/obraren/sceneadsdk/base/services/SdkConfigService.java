/*
 * Supplies ad counts for statistics reports; the show count is read from AdShowCounter on every
 * call, and the Context arguments are not used.
 */
package com.obraren.sceneadsdk.base.services;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.loader.AdShowCounter;

/**
 * 统计上报附带的 SDK 配置：今天的广告展示次数取自 AdShowCounter；
 * 城市与点击次数本 SDK 没有来源（城市由应用自己的服务查询，点击不计数），不附带
 */
public class SdkConfigService implements ISdkConfigService {

    @Override
    public String getCity() {
        // Null means no city is attached.
        return null;
    }

    @Override
    public int getAdShowTimes(Context context) {
        return AdShowCounter.getInstance().getTotalCount();
    }

    @Override
    public int getAdClickTimes(Context context) {
        return 0;
    }
}
