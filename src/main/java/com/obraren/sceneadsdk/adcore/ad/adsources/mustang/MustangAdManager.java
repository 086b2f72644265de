/*
 * Application-wide singleton that hands an ad plan's app download to ZhikeDownloadManager and
 * sends download statistics events tagged with a package name.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.mustang;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.controller.ZhikeDownloadManager;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data.AdPlanDto;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.data.CommonAdDownloadInfo;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mustang 广告的应用下载：记下广告计划后交给 ZhikeDownloadManager 下载
 */
public class MustangAdManager {

    private static volatile MustangAdManager instance;

    private final Context context;

    private MustangAdManager(Context context) {
        // Keeps only the application context, so the Activity passed to getInstance is not held;
        // the context given in later calls is ignored once the instance exists.
        this.context = context.getApplicationContext();
    }

    public static MustangAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MustangAdManager.class) {
                if (instance == null) {
                    instance = new MustangAdManager(context);
                }
            }
        }
        return instance;
    }

    public void recordEvent(String event, String packageName) {
        JSONObject properties = new JSONObject();
        // If putting the package name fails, the event is still sent with an empty property
        // object.
        try {
            properties.put("package_name", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsManager.getIns(context).doStatistics(event, properties);
    }

    public void enqueue(AdPlanDto adPlanDto) {
        // The plan must carry download info. The plan is recorded under its package name before
        // the download is requested, and both calls go to the same ZhikeDownloadManager instance.
        CommonAdDownloadInfo info = adPlanDto.getCommonAdDownloadInfo();
        ZhikeDownloadManager manager = ZhikeDownloadManager.getInstance(context);
        manager.recordDownloadInfo(info.getPackageName(), adPlanDto);
        manager.download(info.getDownloadUrl(), info.getAppName(), info.getPackageName(), info.isNeedNotify());
    }
}
