/*
 * Handles download actions. The action's nested download-info string is parsed with fastjson into
 * a CommonAdDownloadInfo. The route then opens the app if it is installed, opens a market page, or
 * hands the URL to startDownload. startDownload chooses between a confirmation screen and
 * ZhikeDownloadManager, based on what DownloadHelper reports about the same URL: whether a task is
 * running and whether the file is already downloaded.
 */
package com.obraren.sceneadsdk.adcore.core.launch.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.controller.ZhikeDownloadManager;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download.DownloadHelper;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.view.ConfirmDownloadActivity;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.data.CommonAdDownloadInfo;
import com.obraren.sceneadsdk.base.utils.device.DeviceUtils;

import org.json.JSONObject;

import codec.helper.strings.StringDecoder;

public class DownloadRoute extends RouteHandler{
    /**
     * download app
     */
    private void startDownload(Context context, CommonAdDownloadInfo downloadInfo) {
        // Confirmation is shown only for a new task that wants a notification. A running task, or
        // one that needs no notification, goes straight to the manager.
        if (!DownloadHelper.isTaskRunning(downloadInfo.getDownloadUrl()) && downloadInfo.isNeedNotify()) {
            // A file already on disk skips confirmation and goes to the manager, which the comment
            // below says installs it.
            if (!DownloadHelper.isFileDownloaded(downloadInfo.getDownloadUrl())) {
                Intent intent = new Intent();
                intent.setClass(context, ConfirmDownloadActivity.class);
                intent.putExtra(StringDecoder.decode(""), downloadInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DeviceUtils.startActivity(context, intent);
            } else {
                //已下载完的直接安装
                ZhikeDownloadManager.getInstance(context).download(downloadInfo.getDownloadUrl(),
                        downloadInfo.getAppName(), downloadInfo.getPackageName(), downloadInfo.isNeedNotify());
            }
        } else {

            ZhikeDownloadManager.getInstance(context).download(downloadInfo.getDownloadUrl(),
                    downloadInfo.getAppName(), downloadInfo.getPackageName(), downloadInfo.isNeedNotify());
        }
    }

    @Override
    public boolean handle(Context context, String action) {
        try {
            JSONObject jsonObject = new JSONObject(action);
            String actionName = jsonObject.optString(StringDecoder.decode(""));
            // Any other action name falls through to return false, so another handler can try it.
            if (!TextUtils.isEmpty(actionName) && actionName.equals(StringDecoder.decode(""))) {
                String downloadInfoJson = jsonObject.optString(StringDecoder.decode(""));
                CommonAdDownloadInfo downloadInfo = JSON.parseObject(downloadInfoJson, CommonAdDownloadInfo.class);
                if (downloadInfo != null ) {
                    // An installed package is launched directly and recorded as a statistic
                    // instead of being downloaded again.
                    if (!DeviceUtils.isAppInstalled(context, downloadInfo.getPackageName())) {
                        if (downloadInfo.isJumpMarket()) {
                            try {
                                // The market URI is a decoded prefix followed by the package name.
                                // If starting the activity throws, the catch falls back to a
                                // normal download.
                                Uri uri = Uri.parse(StringDecoder.decode("") + downloadInfo.getPackageName());
                                Intent intent = new Intent(StringDecoder.decode(""), uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                startDownload(context, downloadInfo);
                            }
                        } else {
                            startDownload(context, downloadInfo);
                        }
                    } else {
                        DeviceUtils.launchApp(context, downloadInfo.getPackageName());

                        ZhikeDownloadManager.getInstance(context).downloadStatistics(StringDecoder.decode(""), downloadInfo.getPackageName());
                    }
                }

                // true is returned as soon as the name matches, even when the info did not parse
                // into an object, so the caller sees the action as handled.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
