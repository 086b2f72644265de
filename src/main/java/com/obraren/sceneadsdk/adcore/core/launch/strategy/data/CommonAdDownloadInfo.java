/*
 * Serializable description of one app download (package, URL, name, whether to go to the app
 * market and whether to ask first). Being Serializable lets it travel in an Intent or Bundle, and
 * PreloadConfig.LaunchParam extends it so parsed pre-download entries carry the same fields.
 */
package com.obraren.sceneadsdk.adcore.core.launch.strategy.data;

import java.io.Serializable;

/**
 * 一次应用下载的信息：包名、下载地址、应用名，是否跳应用市场、是否先提示确认
 */
public class CommonAdDownloadInfo implements Serializable {

    private String packageName;
    private String downloadUrl;
    private String appName;
    private boolean jumpMarket;
    private boolean needNotify;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isJumpMarket() {
        return jumpMarket;
    }

    public void setJumpMarket(boolean jumpMarket) {
        this.jumpMarket = jumpMarket;
    }

    public boolean isNeedNotify() {
        return needNotify;
    }

    public void setNeedNotify(boolean needNotify) {
        this.needNotify = needNotify;
    }
}
