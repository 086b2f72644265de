package com.obraren.sceneadsdk.csjcore;

import android.app.Application;

import codec.helper.strings.StringDecoder;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 穿山甲广告源：用 SceneAdParams 里的 appId 初始化穿山甲 SDK
 */
public class CSJSource extends AdSource {

    @Override
    public String getSourceType() {
        return StringDecoder.decode("");
    }

    @Override
    public void init(Application application, SceneAdParams params) {
        String appId = params != null ? params.getCsjAppId() : null;
        TTAdSdk.init(application, new TTAdConfig.Builder().appId(appId).build());
        LogUtils.logi(null, "CSJ init " + appId);
        super.init(application, params);
    }
}
