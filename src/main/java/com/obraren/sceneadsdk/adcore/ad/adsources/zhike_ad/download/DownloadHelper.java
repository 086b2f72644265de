/*
 * Static status checks for a download URL. They delegate to ZhikeDownloader, which maps the URL to
 * the same file path and task the downloader uses.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download;

import com.liulishuo.filedownloader.model.FileDownloadStatus;

/**
 * 下载状态查询
 */
public class DownloadHelper {

    /**
     * 任务正在进行（排队、连接、下载中）
     */
    public static boolean isTaskRunning(String downloadUrl) {
        return FileDownloadStatus.isIng(ZhikeDownloader.getStatus(downloadUrl));
    }

    /**
     * 文件已下载完成
     */
    public static boolean isFileDownloaded(String downloadUrl) {
        return ZhikeDownloader.isDownloaded(downloadUrl);
    }
}
