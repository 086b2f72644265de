/*
 * Download lifecycle callbacks keyed by download URL, so one listener can follow several tasks.
 */
package com.obraren.sceneadsdk;

/**
 * 下载状态回调，参数为下载地址
 */
public interface DownloadListener {

    void onStart(String downloadUrl);

    void onFailed(String downloadUrl);

    void onComplete(String downloadUrl);

    void onPaused(String downloadUrl);

    void onProgress(String downloadUrl, int speedKb, long totalSize);
}
