/*
 * Source of the city and of the ad show and click counts used in configuration.
 */
package com.obraren.sceneadsdk.base.services;

import android.content.Context;

/**
 * SDK 配置：城市、广告展示/点击次数
 */
public interface ISdkConfigService {

    String getCity();

    int getAdShowTimes(Context context);

    int getAdClickTimes(Context context);
}
