/*
 * Reads the product id and the Application from AdCoreConfig on every call, so nothing is cached
 * here.
 */
package com.obraren.sceneadsdk.base.services;

import android.app.Application;

import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;

/**
 * SDK 模块信息，取自初始化参数
 */
public class ModuleSceneAdService implements IModuleSceneAdService {

    @Override
    public String getPrdId() {
        return AdCoreConfig.getProductId();
    }

    @Override
    public Application getApplication() {
        return AdCoreConfig.getApplication();
    }
}
