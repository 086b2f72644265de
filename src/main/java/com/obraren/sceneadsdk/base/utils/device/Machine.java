/*
 * Reads device and environment facts: the install time, web and HTTP user agents, last known
 * location, developer-option and ADB flags, and the device ID. Each getter catches its own
 * failures and falls back to 0, null or an empty string, except the two Settings readers. Only the
 * web user agent is cached, in a static field.
 */
package com.obraren.sceneadsdk.base.utils.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;

/**
 * 设备信息：安装时间、UA、位置、开发者选项、USB 调试、IMEI
 */
public class Machine {

    /**
     * Holds the WebView user agent once it has been read, so that WebSettings is queried only once
     * per process.
     */
    private static String userAgentWeb;

    public static long getInstallTime(Context context) {
        try {
            // firstInstallTime is the time of the first install in milliseconds since the epoch,
            // and any lookup failure gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static String getUserAgentWeb() {
        // A failed read returns null without filling the cache, so the next call tries again.
        if (userAgentWeb == null) {
            try {
                userAgentWeb = WebSettings.getDefaultUserAgent(AdCoreConfig.getContext());
            } catch (Exception e) {
                return null;
            }
        }
        return userAgentWeb;
    }

    public static String getUserAgentHttp() {
        // This is the system property used by the platform HTTP stack, and it can be null.
        return System.getProperty("http.agent");
    }

    /**
     * 最近一次已知位置 {纬度, 经度}，没有权限或没有位置时为 null
     */
    @SuppressLint("MissingPermission")
    public static double[] getLocation(Context context) {
        // Either coarse or fine permission is enough, and the method gives up only when both are
        // missing.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are tried, and the first non-null last-known fix wins, so the
            // result can be stale.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return new double[]{location.getLatitude(), location.getLongitude()};
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isOpenDevelopmentSettings(Context context) {
        // A missing setting counts as 0, meaning off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    public static boolean isOpenUsbDebug(Context context) {
        // A missing setting counts as 0, so the result is false.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission, or on platform versions that restrict device IDs,
            // this throws SecurityException, which the catch turns into an empty string.
            String imei = tm.getDeviceId();
            return imei != null ? imei : "";
        } catch (Exception e) {
            return "";
        }
    }
}
