/*
 * Ad source for the Pangle SDK (TTAdSdk). It is created only when SceneAdParams holds an app ID,
 * and its init starts the SDK with that ID before running the base AdSource init.
 */
package com.obraren.sceneadsdk.csjcore;

import android.app.Application;
import android.text.TextUtils;

import codec.helper.strings.StringDecoder;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 穿山甲广告源：用 SceneAdParams 里的 appId 初始化穿山甲 SDK
 */
public class CSJSource extends AdSource {

    /**
     * 配置了穿山甲 appId 时创建广告源，否则返回 null
     */
    public static AdSource createIfConfigured() {
        // The params are read from the global AdCoreConfig, so this must run after the SDK
        // configuration has been set.
        SceneAdParams params = AdCoreConfig.getParams();
        if (params == null || TextUtils.isEmpty(params.getCsjAppId())) {
            return null;
        }
        return new CSJSource();
    }

    @Override
    public String getSourceType() {
        return StringDecoder.decode("");
    }

    @Override
    public void init(Application application, SceneAdParams params) {
        // Null params give a null app ID, which is passed straight to the builder.
        String appId = params != null ? params.getCsjAppId() : null;
        // The third-party SDK is initialised first, so the base init runs only after TTAdSdk.init
        // has returned.
        TTAdSdk.init(application, new TTAdConfig.Builder().appId(appId).build());
        LogUtils.logi(null, "CSJ init " + appId);
        super.init(application, params);
    }
}
