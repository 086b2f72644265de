/*
 * Ad source for the Kuaishou SDK, created only when SceneAdParams has a Kuaishou app ID. Its init
 * runs the base AdSource init only when KsAdSDK.init reports success, so a failed SDK start leaves
 * the source un-initialised.
 */
package com.obraren.sceneadsdk.kuaishoucore;

import android.app.Application;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 快手广告源：用 SceneAdParams 里的快手 appId 初始化快手 SDK
 */
public class KuaishouSource extends AdSource {

    private static final String TAG = "KuaishouSource";

    /**
     * 配置了快手 appId 时创建广告源，否则返回 null
     */
    public static AdSource createIfConfigured() {
        // The params are read from the global AdCoreConfig, so the configuration must already be
        // set.
        SceneAdParams params = AdCoreConfig.getParams();
        if (params == null || TextUtils.isEmpty(params.getKuaiShouAppId())) {
            return null;
        }
        return new KuaishouSource();
    }

    /**
     * 与快手加载器工厂（KuaishouLoaderFactory）检查的类型一致
     */
    @Override
    public String getSourceType() {
        return "";
    }

    @Override
    public void init(Application application, SceneAdParams params) {
        String appId = params != null ? params.getKuaiShouAppId() : null;
        // The boolean from KsAdSDK.init decides which branch runs.
        if (KsAdSDK.init(application, new SdkConfig.Builder().appId(appId).build())) {
            super.init(application, params);
        } else {
            // On failure only an error is logged, and the base init never runs.
            LogUtils.loge(TAG, "kuaishou sdk init failed, appId " + appId);
        }
    }
}
