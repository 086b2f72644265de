/*
 * Static holder for the application and the init params, set only through init from this package,
 * plus helpers for page launch, the sign-in dialog and event tracking. Before init every getter
 * returns null and isDebug returns false.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.app.Application;
import android.content.Context;

import com.obraren.sceneadsdk.sensorsdata.SensorsTracker;

import org.json.JSONObject;

/**
 * SDK 的全局配置：应用上下文与初始化参数
 */
public class AdCoreConfig {

    /**
     * Also returned by getContext, so code reading the context before init gets null.
     */
    private static Application application;

    private static SceneAdParams params;

    private static String userId;

    private static String launchSource;

    static void init(Application app, SceneAdParams sceneAdParams) {
        application = app;
        params = sceneAdParams;
    }

    public static Context getContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static SceneAdParams getParams() {
        return params;
    }

    /**
     * getParams, getConfig and getInstance all return the same params object.
     */
    public static SceneAdParams getConfig() {
        return params;
    }

    public static SceneAdParams getInstance() {
        return params;
    }

    public static boolean isDebug() {
        // false before init as well as when the params say so.
        return params != null && params.isDebug();
    }

    public static String getProductId() {
        return params != null ? params.getPrdId() : null;
    }

    public static String getUserId() {
        return userId;
    }

    static void setUserId(String id) {
        userId = id;
    }

    public static void setLaunchSource(String source) {
        launchSource = source;
    }

    /**
     * 按跳转 json 打开页面（LaunchUtils.launch）
     */
    public static void launchPage(android.content.Context context, String launchJson) {
        com.obraren.sceneadsdk.adcore.core.launch.LaunchUtils.launch(context, launchJson);
    }

    /**
     * Qzx 签到弹窗：配置与来源交给支持模块的签到弹窗
     */
    public static void showQzxSignIn(com.obraren.sceneadsdk.base.beans.qzxsign.QzxSignInDialogBean bean,
                                     com.obraren.sceneadsdk.base.common.model.StringPair from) {
        // The bean is serialized to a JSON string with fastjson before it reaches the support
        // service.
        com.obraren.sceneadsdk.base.services.ServiceLocator.getService(com.obraren.sceneadsdk.base.services.ISupportService.class)
                .showSignInDialog(com.alibaba.fastjson.JSON.toJSONString(bean), from);
    }

    public static void trackEvent(String eventName, JSONObject properties) {
        // Forwards to the SensorsTracker singleton unchanged.
        SensorsTracker.getInstance().track(eventName, properties);
    }
}
