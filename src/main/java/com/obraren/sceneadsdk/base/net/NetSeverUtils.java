/*
 * Supplies the backend host from a system property, joins URL segments with single slashes, and
 * builds the JSON carried in the head header of every backend request.
 */
package com.obraren.sceneadsdk.base.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 后台的地址与公共请求头。
 * 后台地址只取一个设置：Java 系统属性 sceneadsdk.server.url（如 http://127.0.0.1:8080）；
 * 代码里没有可见的后台地址，未设置时为空，请求会以错误回调结束。
 */
public class NetSeverUtils {

    public static final String SERVER_URL_PROPERTY = "sceneadsdk.server.url";

    public static String getBaseHost() {
        // With the empty default, getUrl yields a relative path such as
        // /scenead-user-service/api/user/info, which OkHttp cannot parse as a URL, so the request
        // ends as a connection error.
        return System.getProperty(SERVER_URL_PROPERTY, "");
    }

    public static String getHostCommerceNew() {
        return getBaseHost();
    }

    public static String getHost() {
        return getBaseHost();
    }

    /**
     * 拼接 host、服务名与路径，空的部分略过
     */
    public static String getUrl(String host, String serviceName, String path) {
        StringBuilder url = new StringBuilder(host == null ? "" : trimSlash(host));
        for (String part : new String[]{serviceName, path}) {
            if (!TextUtils.isEmpty(part) && !trimSlash(part).isEmpty()) {
                url.append('/').append(trimSlash(part));
            }
        }
        return url.toString();
    }

    public static String joinUrl(String host, String serviceName, String path) {
        return getUrl(host, serviceName, path);
    }

    /**
     * Strips all leading and trailing slashes but keeps the inner ones, so //a/b/ becomes a/b and
     * / becomes empty; s must not be null.
     */
    private static String trimSlash(String s) {
        int start = 0;
        int end = s.length();
        while (start < end && s.charAt(start) == '/') {
            start++;
        }
        while (end > start && s.charAt(end - 1) == '/') {
            end--;
        }
        return s.substring(start, end);
    }

    /**
     * 公共请求头：产品 id、设备 id、用户 id、应用版本
     */
    public static JSONObject getRequestHeader(Context context) {
        // Keys are added in order, so an exception partway through returns the header built so far
        // rather than failing the request.
        JSONObject header = new JSONObject();
        try {
            header.put("prdId", AdCoreConfig.getProductId());
            header.put("deviceId", getAndroidId(context));
            header.put("userId", AdCoreConfig.getUserId());
            // Without a context, only prdId, userId and an empty deviceId are sent.
            if (context != null) {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                header.put("appVersion", info.versionName);
            }
        } catch (JSONException | android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return header;
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        // A null from the settings provider becomes an empty string, so deviceId is always a
        // string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
