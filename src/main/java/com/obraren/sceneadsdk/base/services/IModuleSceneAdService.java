/*
 * Reports the product id and the Application of the SDK module.
 */
package com.obraren.sceneadsdk.base.services;

import android.app.Application;

/**
 * SDK 模块的基本信息
 */
public interface IModuleSceneAdService {

    String getPrdId();

    Application getApplication();
}
