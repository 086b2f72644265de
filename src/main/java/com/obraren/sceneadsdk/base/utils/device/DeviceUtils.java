/*
 * Static helpers that launch activities and query installed packages through PackageManager. Every
 * method turns a null argument or a failed lookup into false or an empty value rather than
 * throwing. launchApp and AppUtils.installApk both end in startActivity, so every launch failure
 * here is only logged.
 */
package com.obraren.sceneadsdk.base.utils.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 设备上应用相关的操作：启动页面、查询/打开已安装应用
 */
public class DeviceUtils {

    /**
     * 启动页面，失败时只记录日志
     */
    public static boolean startActivity(Context context, Intent intent) {
        // A null context or intent returns false without logging anything.
        if (context == null || intent == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // The null tag makes LogUtils use its default tag, and the message is only written in
            // debug mode.
            LogUtils.loge(null, e);
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // An empty package name is rejected before PackageManager is called.
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            // Flags 0 asks for no extra package data, because only whether the lookup throws
            // NameNotFoundException matters here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean launchApp(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        // This is null when the package is not installed or has no launcher activity, and both
        // cases give false.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets the launch work from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivity(context, intent);
    }

    public static String getAppName(Context context, String packageName) {
        // A null context or package name, or a missing package, ends in the catch and returns an
        // empty string.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 广告源在竞价通知里用的名字：广告源类型本身
     */
    public static String getSourceTypeName(String sourceType) {
        // A null source type becomes an empty string, so callers can concatenate it without a null
        // check.
        return sourceType == null ? "" : sourceType;
    }
}
