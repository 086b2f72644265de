/*
 * Wraps FileDownloader in a process-wide singleton. Each download URL maps to one file path, the
 * MD5 of the URL plus .apk under the library's default save root, and from there to one task id,
 * so status, byte counts and pausing find the same task by URL alone. Normal downloads report to
 * registered DownloadListeners and install the APK when done; pre-downloads stay silent and answer
 * only through the caller's FinishListener.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.obraren.sceneadsdk.DownloadListener;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.utils.device.AppUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 基于 FileDownloader 的 apk 下载：文件按 url 存放，回调以下载地址为键
 */
public class ZhikeDownloader {

    private static final String TAG = "ZhikeDownloader";
    /** 预下载失败时，异常存放在任务的这个 tag 下 */
    public static final int TAG_KEY_ERROR = 999;

    private static volatile ZhikeDownloader instance;

    private final Context context;
    /**
     * Copy-on-write, so callbacks iterate a snapshot and listeners may be added while a download
     * is reporting.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * One listener is shared by every startDownload task, and each event is forwarded with the
     * task's URL, so DownloadListeners tell tasks apart by URL alone.
     */
    private final FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void started(BaseDownloadTask task) {
            for (DownloadListener l : listeners) {
                l.onStart(task.getUrl());
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            for (DownloadListener l : listeners) {
                // The int byte counts are not forwarded. The total comes from
                // getLargeFileTotalBytes as a long, so files above the int range still report a
                // correct size.
                l.onProgress(task.getUrl(), task.getSpeed(), task.getLargeFileTotalBytes());
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            for (DownloadListener l : listeners) {
                l.onComplete(task.getUrl());
            }
            // Listeners hear of completion before installation starts on the finished file at the
            // task's target path.
            AppUtils.installApk(context, new File(task.getTargetFilePath()));
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            for (DownloadListener l : listeners) {
                l.onPaused(task.getUrl());
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LogUtils.logw(TAG, task.getUrl() + " " + e);
            for (DownloadListener l : listeners) {
                l.onFailed(task.getUrl());
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    };

    /** 预下载：静默，只在失败时记下异常，结束由 FinishListener 通知 */
    private final FileDownloadListener preDownloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // Lets the FinishListener, which receives only the task, tell a failed pre-download
            // from a finished one; the package name stays in the default tag.
            task.setTag(TAG_KEY_ERROR, e);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    };

    private ZhikeDownloader(Context context) {
        this.context = context.getApplicationContext();
        FileDownloader.setup(this.context);
    }

    public static ZhikeDownloader getInstance(Context context) {
        if (instance == null) {
            synchronized (ZhikeDownloader.class) {
                if (instance == null) {
                    instance = new ZhikeDownloader(context);
                }
            }
        }
        return instance;
    }

    private static FileDownloader downloader() {
        // Forces the singleton into existence with the SDK's stored context, and with it
        // FileDownloader.setup, before any library call.
        getInstance(AdCoreConfig.getContext());
        return FileDownloader.getImpl();
    }

    public static String getFilePath(String downloadUrl) {
        downloader();
        // The same URL always yields the same file name, so a repeated start targets the file left
        // by an earlier run.
        return FileDownloadUtils.generateFilePath(FileDownloadUtils.getDefaultSaveRootPath(),
                FileDownloadUtils.md5(downloadUrl) + ".apk");
    }

    public static int getDownloadId(String downloadUrl) {
        // The id is derived from URL and path together, so it matches the task that startDownload
        // or preDownload created with this same path.
        return FileDownloadUtils.generateId(downloadUrl, getFilePath(downloadUrl));
    }

    /**
     * FileDownloader 的状态，-2 为已暂停
     */
    public static int getStatus(String downloadUrl) {
        return downloader().getStatus(downloadUrl, getFilePath(downloadUrl));
    }

    public static long getTotalBytes(String downloadUrl) {
        return downloader().getTotal(getDownloadId(downloadUrl));
    }

    public static long getSoFarBytes(String downloadUrl) {
        return downloader().getSoFar(getDownloadId(downloadUrl));
    }

    public static int getProgressPercent(String downloadUrl) {
        long total = getTotalBytes(downloadUrl);
        // Returns 0 until a total is known, which avoids division by zero. Multiplying before
        // dividing keeps precision: 500 of 2000 bytes gives 500 * 100 / 2000 = 25.
        return total > 0 ? (int) (getSoFarBytes(downloadUrl) * 100 / total) : 0;
    }

    /**
     * 下载中写入临时文件，完成后才改名为目标文件
     */
    public static boolean isDownloaded(String downloadUrl) {
        return new File(getFilePath(downloadUrl)).isFile();
    }

    public void addDownloadListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void startDownload(String downloadUrl, String appName, boolean forceReDownload) {
        LogUtils.logi(TAG, "download " + appName + " " + downloadUrl);
        // Uses the shared downloadListener and the URL-derived path, so the task is visible to
        // getStatus, pause and the progress helpers.
        FileDownloader.getImpl().create(downloadUrl)
                .setPath(getFilePath(downloadUrl))
                .setForceReDownload(forceReDownload)
                .setListener(downloadListener)
                .start();
    }

    public void pause(String downloadUrl) {
        FileDownloader.getImpl().pause(getDownloadId(downloadUrl));
    }

    public void preDownload(String downloadUrl, String packageName, BaseDownloadTask.FinishListener finishListener) {
        // Unlike startDownload, no DownloadListener is notified and no install follows; the caller
        // learns the outcome only from finishListener.
        FileDownloader.getImpl().create(downloadUrl)
                .setPath(getFilePath(downloadUrl))
                .setTag(packageName)
                .setListener(preDownloadListener)
                .addFinishListener(finishListener)
                .start();
    }
}
