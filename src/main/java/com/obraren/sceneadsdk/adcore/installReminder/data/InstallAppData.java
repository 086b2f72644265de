/*
 * Record of one downloaded package awaiting install: the ad source, package name and file path
 * that InstallReminderManager keys and checks.
 */
package com.obraren.sceneadsdk.adcore.installReminder.data;

/**
 * 已下载待安装的应用
 */
public class InstallAppData {

    private String adSource;
    private String packageName;
    private String filePath;

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
