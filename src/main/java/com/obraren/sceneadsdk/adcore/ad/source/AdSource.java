/*
 * Base type for one ad network: a subclass gives its type key and does its own setup in init, then
 * calls super, so ready turns true only after that setup. personalEnable starts true and is kept
 * for subclasses.
 */
package com.obraren.sceneadsdk.adcore.ad.source;

import android.app.Application;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;

/**
 * 广告源：一个广告联盟（其 SDK 的初始化与类型标识）
 */
public abstract class AdSource {

    protected boolean ready;

    protected boolean personalEnable = true;

    /**
     * 广告源类型，也是它在 SourceManager 里的 key
     */
    public abstract String getSourceType();

    public boolean isReady() {
        return ready;
    }

    /**
     * 初始化广告联盟 SDK，子类做具体的初始化后调用 super
     */
    public void init(Application application, SceneAdParams params) {
        ready = true;
    }

    /**
     * 个性化推荐开关
     */
    public void personalEnable(boolean enable) {
        personalEnable = enable;
    }
}
