/*
 * Builds a JSON array with one object per non-system package whose first install time is at or
 * after beginTime. Each object carries the package name, version code, version name and install
 * time.
 */
package com.quavonex.hongbao.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已安装（非系统）应用的信息，只取安装时间不早于 beginTime 的
 */
public class ApkInfoUtils {

    public static JSONArray getDownloadApkInfo(Context context, long beginTime) {
        JSONArray array = new JSONArray();
        // Flag 0 asks for no extra package data. Only packages visible to this app under the
        // platform's package visibility rules are listed.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // Skips entries with no application info, entries with the system flag, and entries
            // installed strictly before beginTime. For example, with beginTime 1000 an app
            // installed at 1000 is kept and one installed at 999 is dropped.
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || info.firstInstallTime < beginTime) {
                continue;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("packageName", info.packageName);
                json.put("versionCode", info.versionCode);
                json.put("versionName", info.versionName);
                json.put("firstInstallTime", info.firstInstallTime);
                array.put(json);
            } catch (JSONException e) {
                LogUtils2.error(e.getMessage());
            }
        }
        return array;
    }
}
