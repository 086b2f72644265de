/*
 * Manages ad app downloads: it records each download in a map keyed by URL, starts or resumes it
 * through ZhikeDownloader, and reacts to its callbacks by updating notifications and install
 * reminders. A single shared instance registers one DownloadListener and one BroadcastReceiver the
 * first time download() runs. Progress, pause and start callbacks refresh a custom notification
 * with a pause/resume button. Tapping that button sends a broadcast back to the receiver, which
 * toggles the task. A separate path, preDownload, fetches a filtered batch of packages one after
 * another, and recordDownloadInfo/handleAppInstall match installed packages against recorded ad
 * plans.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import core.text.crypto.StringDecoder;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.obraren.sceneadsdk.DownloadListener;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data.AdPlanDto;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data.PreDownloadDto;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download.DownloadTaskManager;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download.ZhikeDownloadBean;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download.ZhikeDownloader;
import com.obraren.sceneadsdk.adcore.installReminder.InstallReminderManager;
import com.obraren.sceneadsdk.adcore.installReminder.data.InstallAppData;
import com.obraren.sceneadsdk.adcore.utils.common.SizeFormatUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.toast.ToastHelper;
import com.obraren.sceneadsdk.statistics.net.AdStatisticController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ZhikeDownloadManager {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully constructed object.
     */
    private static volatile ZhikeDownloadManager instance;
    private final Context context;
    /**
     * URLs whose download should show a progress notification; only filled when a task is first
     * added with needShowNotify true, and read and written under the downloadBeans lock.
     */
    private Set<String> installNotifyKeys = new HashSet<>();
    /**
     * Download bookkeeping keyed by download URL; the first bean added for a URL is kept, and
     * every callback looks its package and app name up here.
     */
    private final Map<String, ZhikeDownloadBean> downloadBeans = new HashMap<>();
    /**
     * Set once the listener and receiver are attached so later download() calls don't register
     * them again.
     */
    private volatile boolean registered;
    private static final String downloadAction = StringDecoder.decode("");
    private static final String extraDownloadKey = StringDecoder.decode("");

    /**
     * Single listener shared by all downloads; every callback is keyed by URL, so a URL with no
     * bean here gets no statistics.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public  void onStart(String downloadUrl) {
            // Called before the bean lookup; showProgressNotification does its own check and exits
            // for URLs without a notification flag or bean.
            showProgressNotification(downloadUrl);
            ZhikeDownloadBean bean = downloadBeans.get(downloadUrl);
            if (bean != null){
                downloadStatistics(StringDecoder.decode(""), bean.getPackageName());
            }
        }


        @Override
        public  void onFailed(String downloadUrl) {
            // Removes the progress notification; a failed task leaves no notification behind.
            cancelNotification(downloadUrl);
            ZhikeDownloadBean bean = downloadBeans.get(downloadUrl);
            if (bean != null){
                downloadStatistics(StringDecoder.decode(""), bean.getPackageName());
            }
        }

        @Override
        public  void onComplete(String downloadUrl) {
            // On completion the progress notification goes away before the install reminder is
            // scheduled.
            cancelNotification(downloadUrl);
            ZhikeDownloadBean bean = downloadBeans.get(downloadUrl);
            if (bean != null){
                downloadStatistics(StringDecoder.decode(""), bean.getPackageName());
                InstallAppData installAppData = new InstallAppData();
                installAppData.setAdSource(StringDecoder.decode(""));
                installAppData.setPackageName(bean.getPackageName());
                installAppData.setFilePath(ZhikeDownloader.getFilePath(bean.getDownloadUrl()));
                // Hands the finished APK to the install reminder, keyed by the same file path
                // ZhikeDownloader uses for this URL.
                InstallReminderManager.getInstance().scan(installAppData);
                File file = new File(ZhikeDownloader.getFilePath(bean.getDownloadUrl()));
                // Install statistics are sent only when the downloaded file really exists as a
                // regular file at that path.
                if (context != null && file.exists() && file.isFile()) {
                    installStatistics(StringDecoder.decode(""), bean.getPackageName());
                }
             }
        }

        @Override
        public  void onPaused(String downloadUrl) {
            showProgressNotification(downloadUrl);
            ZhikeDownloadBean bean = downloadBeans.get(downloadUrl);
            if (bean != null){
                downloadStatistics(StringDecoder.decode(""), bean.getPackageName());
            }
        }

        @Override
        public  void onProgress(String downloadUrl, int speedKb, long totalSize) {
            // Locked on downloadBeans, like other readers of the bean and notify maps. Refreshes
            // at most about once a second per URL: with the last update at 5000 ms, a callback at
            // 5800 ms is skipped and one at 6001 ms redraws and stores 6001.
            synchronized (downloadBeans) {
                ZhikeDownloadBean downloadBean = downloadBeans.get(downloadUrl);
                if (downloadBean != null && System.currentTimeMillis() - downloadBean.getLastUpdateTime() > 1000) {
                    showProgressNotification(downloadUrl);
                    downloadBean.setLastUpdateTime(System.currentTimeMillis());
                }
            }
        }
    };

    /**
     * Captured when the manager is built, so every notification shows this same time as its "when"
     * value.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Handles taps on the notification's pause/resume button and flips the task between running
     * and paused.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(StringDecoder.decode(""))) {
                String downloadUrl = intent.getStringExtra(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(downloadUrl)) {
                    // status -2: the task is not running, so clicking starts it again
                    boolean paused = ZhikeDownloader.getStatus(downloadUrl) == FileDownloadStatus.paused;
                    // A paused task is resumed through download(); addDownloadTask finds the
                    // existing bean and returns early, so the original bean and notify flag stay
                    // in place.
                    if (paused) {
                        ZhikeDownloadBean bean = downloadBeans.get(downloadUrl);
                        download(downloadUrl, bean.getPackageName(), bean.getAppName());
                    } else {
                        // A running task is paused, then the notification is redrawn right away so
                        // its tip and button reflect the paused state.
                        ZhikeDownloader downloadManager = ZhikeDownloader.getInstance(context);
                        downloadManager.pause(downloadUrl);
                        showProgressNotification(downloadUrl);
                    }
                }
            }
        }
    };
    /**
     * Ad plan per package name, filled by recordDownloadInfo and read by handleAppInstall;
     * ConcurrentHashMap rejects null keys, so package names must not be null.
     */
    private Map<String, AdPlanDto> planInfos = new ConcurrentHashMap<>();

    private ZhikeDownloadManager(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // Activity passed in by a caller.
        this.context = context.getApplicationContext();
    }

    private void registerListeners() {
        // Runs on every download() call; only the first call attaches the listener and receiver.
        if (!registered) {
            ZhikeDownloader.getInstance(context).addDownloadListener(downloadListener);
            IntentFilter filter = new IntentFilter();
            filter.addAction(downloadAction);
            // The filter requires the app's package name as a category, which buildPauseIntent
            // adds to each button intent.
            filter.addCategory(context.getPackageName());
            // Registered as not exported, so only broadcasts from this app reach it.
            ContextCompat.registerReceiver(context, downloadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            registered = true;
        }
    }

    /**
     * 取消通知
     */
    private void cancelNotification(String key) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(StringDecoder.decode(""));
            // Uses the same id as nm.notify in showProgressNotification, so it removes exactly
            // that download's notification; failures are only printed.
            nm.cancel(ZhikeDownloader.getDownloadId(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addDownloadTask(String downloadUrl, String appName, String packageName, boolean needShowNotify) {
        synchronized (downloadBeans) {
            // A URL already tracked is left unchanged, including its notification flag, so a later
            // call cannot turn notifications on or off.
            if (downloadBeans.containsKey(downloadUrl)) {
                return;
            }
            ZhikeDownloadBean bean = new ZhikeDownloadBean(downloadUrl, appName, packageName);
            downloadBeans.put(downloadUrl, bean);
            if (needShowNotify) {
                installNotifyKeys.add(downloadUrl);
            }
        }
        // Records the package with DownloadTaskManager outside the lock, and only for new URLs,
        // since duplicates returned above.
        DownloadTaskManager.getInstance().recordPackage(packageName);
    }

    private PendingIntent buildPauseIntent(String downloadUrl) {
        Intent intent = new Intent();
        intent.putExtra(extraDownloadKey, downloadUrl);
        intent.setAction(downloadAction);
        // The category matches the receiver's filter, and setPackage keeps the broadcast inside
        // this app.
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        // Request code is the download id shifted right by two bits, so id 20 gives 5.
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent, and FLAG_IMMUTABLE
        // stops the sender from altering the intent.
        int requestCode = ZhikeDownloader.getDownloadId(downloadUrl) >> 2;
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Only the first caller's context is used; later context arguments are ignored.
     */
    public static ZhikeDownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ZhikeDownloadManager.class) {
                if (instance == null) {
                    instance = new ZhikeDownloadManager(context);
                }
            }
        }
        return instance;
    }

    private void showProgressNotification(String key) {
        // The whole notification build runs under the downloadBeans lock, so it never sees a
        // half-added bean or notify flag.
        synchronized (downloadBeans) {
            // Only URLs added with needShowNotify get a notification; all others are skipped
            // silently.
            if (installNotifyKeys.contains(key)) {
                ZhikeDownloadBean bean = downloadBeans.get(key);
                if (bean == null) {
                    return;
                }
                try {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, StringDecoder.decode(""))
                            .setAutoCancel(false);
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.sceneadsdk_zhike_download_notification_layout);
                    builder.setCustomContentView(remoteViews)
                            .setWhen(startTime)
                            .setOngoing(false)
                            .setAutoCancel(true)
                            .setChannelId(StringDecoder.decode(""))
                            .setSmallIcon(android.R.drawable.stat_sys_download);
                    remoteViews.setTextViewText(R.id.download_name, bean.getAppName());
                    // Current and total bytes are formatted with one decimal each and shown
                    // together in the size text.
                    long totalSize = ZhikeDownloader.getTotalBytes(key);
                    long curLength = ZhikeDownloader.getSoFarBytes(key);
                    remoteViews.setTextViewText(R.id.download_size_info, String.format(StringDecoder.decode(""), SizeFormatUtils.formatSize(curLength, 1),
                            SizeFormatUtils.formatSize(totalSize, 1)));

                    int percent = ZhikeDownloader.getProgressPercent(key);
                    // The progress bar has a fixed maximum of 100, so the percent from
                    // ZhikeDownloader fills it directly.
                    remoteViews.setProgressBar(R.id.download_notification_progressbar, 100, percent, false);

                    int downloadStatus = ZhikeDownloader.getStatus(key);
                    String tip = StringDecoder.decode("");
                    String btnText = StringDecoder.decode("");
                    // The default tip and button text fit a running task and are replaced only
                    // when the task is paused.
                    if (downloadStatus == FileDownloadStatus.paused) {
                        tip = StringDecoder.decode("");
                        btnText = StringDecoder.decode("");
                    }
                    remoteViews.setTextViewText(R.id.download_state, tip);
                    remoteViews.setTextViewText(R.id.pause_btn, btnText);
                    PendingIntent pendingIntent = buildPauseIntent(key);
                    // Ties the button to this URL's broadcast, which the receiver uses to pause or
                    // resume.
                    remoteViews.setOnClickPendingIntent(R.id.pause_btn, pendingIntent);
                    Notification notification = builder.build();
                    NotificationManager nm = (NotificationManager) context.getSystemService(StringDecoder.decode(""));
                    // From Android O a channel is required. The channel is created on each redraw
                    // with low importance and vibration off, so frequent updates make no sound or
                    // vibration.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String name = StringDecoder.decode("");
                        NotificationChannel notificationChannel = new NotificationChannel(StringDecoder.decode(""),
                                name, NotificationManager.IMPORTANCE_LOW);
                        notificationChannel.enableVibration(false);
                        nm.createNotificationChannel(notificationChannel);
                    }
                    // The download id is the notification id, so each URL keeps one notification
                    // that later redraws replace.
                    nm.notify(ZhikeDownloader.getDownloadId(key), notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes packageName before appName but passes them in the other order to the four-argument
     * form, with notifications turned off.
     */
    public void download(String downloadUrl, String packageName, String appName) {
        download(downloadUrl, appName, packageName, false);
    }


    /**
     * 关于记录安装的apk包名
     */
    public boolean handleAppInstall(final String packageName) {
        // Returns true only for packages that recordDownloadInfo stored a plan for, and sends
        // install statistics for them.
        if (planInfos.get(packageName) != null) {
            installStatistics(StringDecoder.decode(""), packageName);
            return true;
        }
        return false;
    }


    /**
     * 预下载
     *
     * @param pres 预下载数据集合
     * @param num  允许预下载的总个数
     */
    public void preDownload(List<PreDownloadDto> pres, int num) {
        final List<PreDownloadDto> toDownload = new ArrayList<>();
        StringBuilder allPackages = new StringBuilder();
        StringBuilder chosenPackages = new StringBuilder();
        // Every candidate goes into the package log, chosen or not.
        for (final PreDownloadDto p : pres) {
            allPackages.append(StringDecoder.decode(""));
            allPackages.append(p.getMPackageName());
            allPackages.append(StringDecoder.decode(""));
            // Checks run in order, and the first check stops selection at num. For example, with
            // five candidates and num 2, the first two that are not tracked, not installed and not
            // already downloaded are picked. Anything that fails a check is only logged.
            if (toDownload.size() < num
                    && !downloadBeans.containsKey(p.getMUrl())
                    && !com.obraren.sceneadsdk.base.utils.device.DeviceUtils.isAppInstalled(context, p.getMPackageName())
                    && !ZhikeDownloader.isDownloaded(p.getMUrl())) {
                toDownload.add(p);
                chosenPackages.append(StringDecoder.decode(""));
                chosenPackages.append(p.getMPackageName());
                chosenPackages.append(StringDecoder.decode(""));
                chosenPackages.append(p.getMUrl());
                chosenPackages.append(StringDecoder.decode(""));
            } else {
                LogUtils.logw(null, StringDecoder.decode("") + p.getMPackageName());
            }
        }
        LogUtils.logw(null, StringDecoder.decode("") + num + StringDecoder.decode("") + allPackages.toString());
        // With nothing to fetch, which includes num of zero or less, no download starts.
        if (toDownload.size() == 0) {
            LogUtils.logw(null, StringDecoder.decode(""));
            return;
        }
        LogUtils.logi(null, StringDecoder.decode("") + toDownload.size() + StringDecoder.decode("") + chosenPackages.toString());
        com.liulishuo.filedownloader.BaseDownloadTask.FinishListener listener =
                new com.liulishuo.filedownloader.BaseDownloadTask.FinishListener() {
                    private int index = 0;

                    @Override
                    public void over(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        // Detaches itself and the task's listener first, so a finished task
                        // reports no more callbacks.
                        task.removeFinishListener(this);
                        task.setListener(null);
                        // An error tag set by ZhikeDownloader marks a failed fetch; failure and
                        // success are reported with different actions.
                        if (task.getTag(ZhikeDownloader.TAG_KEY_ERROR) != null) {
                            LogUtils.loge(null, StringDecoder.decode("") + index + StringDecoder.decode("") + task.getTag() + StringDecoder.decode("") + task.getPath());
                            PreDownloadDto p = toDownload.get(index);
                            preDownloadStatistics(StringDecoder.decode(""), p);
                        } else {
                            LogUtils.logi(null, StringDecoder.decode("") + index + StringDecoder.decode("") + task.getTag() + StringDecoder.decode("") + task.getPath());
                            PreDownloadDto p = toDownload.get(index);
                            preDownloadStatistics(StringDecoder.decode(""), p);
                        }
                        index++;
                        // With three chosen items, the listener starts item 1 after item 0
                        // finishes and item 2 after item 1, then logs the end once index reaches
                        // 3.
                        if (index < toDownload.size()) {
                            PreDownloadDto p = toDownload.get(index);
                            LogUtils.logi(null, StringDecoder.decode("") + index + StringDecoder.decode("") + p.getMPackageName() + StringDecoder.decode("") + p.getMUrl());
                            preDownloadStatistics(StringDecoder.decode(""), p);
                            ZhikeDownloader.getInstance(context).preDownload(p.getMUrl(), p.getMPackageName(), this);
                        } else {
                            LogUtils.logi(null, StringDecoder.decode("") + index + StringDecoder.decode(""));
                        }
                    }

                };
        // Only the first item starts here; the listener chains the rest.
        final PreDownloadDto p = toDownload.get(0);
        LogUtils.logi(null, StringDecoder.decode("") + p.getMPackageName() + StringDecoder.decode("") + p.getMUrl());
        ZhikeDownloader.getInstance(context).preDownload(p.getMUrl(), p.getMPackageName(), listener);
    }

    /**
     * Sends the given action and the package name, along with the plan id, resource id and type
     * id, to the pre-download statistics endpoint.
     */
    public void preDownloadStatistics(String action, PreDownloadDto p) {
        try {
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put(StringDecoder.decode(""), action);
            paramsMap.put(StringDecoder.decode(""), p.getMPackageName());
            AdStatisticController.getInstance(context).adPreDownload(String.valueOf(p.getId()), p.getResourceId(), p.getTypeId(), paramsMap);
        }catch (Exception e){

        }
    }

    public void recordDownloadInfo(final String packageName, AdPlanDto info) {
        // A later plan for the same package replaces the earlier one.
        planInfos.put(packageName, info);
    }

    /**
     * appName comes before packageName here, the reverse of the three-argument overload.
     */
    public void download(
            String downloadUrl, String appName, String packageName, boolean needShowNotify) {
        LogUtils.logi(null, StringDecoder.decode("") + packageName + StringDecoder.decode("") + downloadUrl);
        // The task is recorded and listeners attached before any download starts, so the first
        // callbacks already find the bean.
        addDownloadTask(downloadUrl, appName, packageName, needShowNotify);
        registerListeners();
        // An installed app is launched instead of downloaded.
        if (com.obraren.sceneadsdk.base.utils.device.DeviceUtils.isAppInstalled(context, packageName)) {
            com.obraren.sceneadsdk.base.utils.device.DeviceUtils.launchApp(context, packageName);
            downloadStatistics(StringDecoder.decode(""), packageName);
        } else {
            // Without a finished file a fresh download starts and a short toast is shown.
            if (!ZhikeDownloader.isDownloaded(downloadUrl)) {
                ZhikeDownloader downloadManager = ZhikeDownloader.getInstance(context);
                downloadManager.startDownload(downloadUrl, appName, false);
                ToastHelper.makeText(context, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            } else {
                // An existing finished file is installed directly and handed to the install
                // reminder, as onComplete does.
                File file = new File(ZhikeDownloader.getFilePath(downloadUrl));
                com.obraren.sceneadsdk.base.utils.device.AppUtils.installApk(context, file);
                installStatistics(StringDecoder.decode(""), packageName);
                InstallAppData installAppData = new InstallAppData();
                installAppData.setAdSource(StringDecoder.decode(""));
                installAppData.setPackageName(packageName);
                installAppData.setFilePath(ZhikeDownloader.getFilePath(downloadUrl));
                InstallReminderManager.getInstance().scan(installAppData);
            }
        }
    }

    public void downloadStatistics(String action, String packageName) {

    }

    public void installStatistics(String action, String packageName) {

    }


}
