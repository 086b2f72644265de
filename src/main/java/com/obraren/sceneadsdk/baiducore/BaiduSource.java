/*
 * Ad source for Baidu, created only when the init params carry a Baidu app id.
 */
package com.obraren.sceneadsdk.baiducore;

import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;

/**
 * 百度广告源
 */
public class BaiduSource extends AdSource {

    /**
     * 配置了百度 appId 时创建广告源，否则返回 null
     */
    public static AdSource createIfConfigured() {
        // Missing params, for example before SceneAdSdk.init, are treated like an unset id;
        // callers must handle the null result.
        SceneAdParams params = AdCoreConfig.getParams();
        if (params == null || TextUtils.isEmpty(params.getBaiduAppId())) {
            return null;
        }
        return new BaiduSource();
    }

    /**
     * 与百度加载器工厂（BaiduLoaderFactory）检查的类型一致
     */
    @Override
    public String getSourceType() {
        return "";
    }
}
