/*
 * Handles the ad-download action. It deserializes an AdPlanDto from a string field with fastjson.
 * If the target app is already installed, it launches that app and records an event. Otherwise it
 * either opens a view-style intent for the package or falls back to promptDownload. promptDownload
 * then chooses between a confirmation screen and queuing the plan on MustangAdManager, based on
 * DownloadHelper's task and file state. The method returns true whenever the action matches, even
 * if no download info was present.
 */
package com.obraren.sceneadsdk.adcore.core.launch.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.adcore.ad.adsources.mustang.MustangAdManager;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data.AdPlanDto;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download.DownloadHelper;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.view.ConfirmDownloadActivity;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.data.CommonAdDownloadInfo;
import com.obraren.sceneadsdk.base.utils.device.DeviceUtils;

import org.json.JSONObject;

import common.text.codec.StringDecoder;

/**
 * 广告下载处理
 *
 */
public class AdDownloadRoute extends RouteHandler {

    @Override
    public boolean handle(Context context, String params) {
        try {
            JSONObject json = new JSONObject(params);
            String action = json.optString(StringDecoder.decode(""));
            if(!TextUtils.isEmpty(action)) {
                if (action.equals(StringDecoder.decode(""))) {
                    // The plan arrives as a JSON string nested inside the outer object, so it
                    // needs a second parse with fastjson. If that parse yields null, the next line
                    // throws and the outer catch returns false.
                    AdPlanDto adPlanDto = JSON.parseObject(json.optString(StringDecoder.decode("")), AdPlanDto.class);
                    CommonAdDownloadInfo commonAdDownloadInfo = adPlanDto.getCommonAdDownloadInfo();
                    if (commonAdDownloadInfo != null) {
                        if (DeviceUtils.isAppInstalled(context, commonAdDownloadInfo.getPackageName())) {
                            DeviceUtils.launchApp(context, commonAdDownloadInfo.getPackageName());
                            // The event is keyed by the package name, so only launches of
                            // installed apps are recorded here.
                            MustangAdManager.getInstance(context).recordEvent(StringDecoder.decode(""), commonAdDownloadInfo.getPackageName());
                        } else {
                            if (commonAdDownloadInfo.isJumpMarket()) {
                                try {
                                    // The URI is a fixed prefix with the package name appended.
                                    // The intent action also comes from StringDecoder.
                                    Uri uri = Uri.parse(StringDecoder.decode("") + commonAdDownloadInfo.getPackageName());
                                    Intent intent = new Intent(StringDecoder.decode(""), uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    promptDownload(context, adPlanDto);
                                }

                            } else {
                                promptDownload(context, adPlanDto);
                            }
                        }
                    }
                    // This is reached with a null CommonAdDownloadInfo as well, so the caller sees
                    // true even when nothing was shown or queued.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This method expects a non-null CommonAdDownloadInfo, which handle checks before calling. The
     * confirmation screen opens only when three things hold: no task is running for the URL,
     * isNeedNotify is true, and the file is not yet downloaded. For example, if a task is already
     * running, the plan is enqueued directly whatever the notify flag says.
     */
    private void promptDownload(Context context, AdPlanDto adPlanDto) {
        CommonAdDownloadInfo commonAdDownloadInfo =  adPlanDto.getCommonAdDownloadInfo();
        if (!DownloadHelper.isTaskRunning(commonAdDownloadInfo.getDownloadUrl())
                && commonAdDownloadInfo.isNeedNotify()) {
            //需要提示的，并且还没下载过的，弹窗确认
            if (!DownloadHelper.isFileDownloaded(commonAdDownloadInfo.getDownloadUrl())) {
                Intent intent = new Intent();
                intent.setClass(context, ConfirmDownloadActivity.class);
                // The whole plan travels as an intent extra, so AdPlanDto must be Serializable or
                // Parcelable for this call to compile.
                intent.putExtra(StringDecoder.decode(""), adPlanDto);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DeviceUtils.startActivity(context, intent);
            } else {
                //已下载完的直接安装
                MustangAdManager.getInstance(context).enqueue(adPlanDto);
            }
        } else {
            //直接开始下载
            MustangAdManager.getInstance(context).enqueue(adPlanDto);
        }
    }
}
