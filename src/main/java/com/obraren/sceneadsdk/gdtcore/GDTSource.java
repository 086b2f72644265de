/*
 * Ad source for the GDT SDK. It takes the app ID from SceneAdParams, or from the stored source
 * config when the params do not have one. It initialises GDTAdSdk with that ID before the base
 * init, and keeps the ID for later use.
 */
package com.obraren.sceneadsdk.gdtcore;

import android.app.Application;
import android.text.TextUtils;

import common.text.decode.StringDecoder;

import com.obraren.sceneadsdk.adcore.ad.loader.config.AdSourceIDConfig;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adsource.config.manager.AdSourceConfigManager;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.qq.e.comm.managers.GDTAdSdk;

/**
 * 广点通广告源：用 SceneAdParams 里的 appId 初始化广点通 SDK，没有时用本地保存的联盟id配置里的 appId
 */
public class GDTSource extends AdSource {

    /**
     * Set during init and read through getAppId, so it stays null until init has run.
     */
    private String appId;

    @Override
    public String getSourceType() {
        return StringDecoder.decode("KyU6");
    }

    @Override
    public void init(Application application, SceneAdParams params) {
        appId = params != null ? params.getGdtAppId() : null;
        if (TextUtils.isEmpty(appId)) {
            // The config is looked up by the source type in upper case.
            AdSourceIDConfig config = AdSourceConfigManager.getInstance().getConfig(getSourceType().toUpperCase());
            appId = config != null ? config.appId : null;
        }
        // Initialisation still happens when neither source supplies an ID, in which case a null ID
        // is passed.
        GDTAdSdk.init(application, appId);
        LogUtils.logi(null, "GDT init " + appId);
        super.init(application, params);
    }

    public String getAppId() {
        // Gives the ID that init chose, which may have come from the stored config instead of the
        // params.
        return appId;
    }
}
