/*
 * Sends one activation request and records whether the server marks this device as a nature user.
 * Only after a successful activation is the device-info report sent. A failed activation instead
 * reports an error code and message through ReportRequest. Results live in one shared instance, so
 * they can be read from anywhere once the response has arrived.
 */
package com.obraren.sceneadsdk.deviceActivate;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.StarbabaServerError;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.deviceActivate.request.ActivateRequest;
import com.obraren.sceneadsdk.deviceActivate.request.ReportRequest;

/**
 * 设备激活：向后台发送激活信息，应答决定是否自然用户，随后上报设备信息；激活失败时上报错误
 */
public class DeviceActivator {

    private static final String TAG = "DeviceActivator";

    /**
     * Created eagerly, so every caller sees the same flags.
     */
    private static final DeviceActivator INSTANCE = new DeviceActivator();

    /**
     * volatile, so other threads see the value that the response callback writes.
     */
    private volatile boolean natureUser;

    /**
     * Stays false until a successful response has been parsed, and is never reset.
     */
    private volatile boolean activated;

    public static DeviceActivator getInstance() {
        return INSTANCE;
    }

    public boolean isNatureUser() {
        return natureUser;
    }

    /**
     * 激活应答已到达
     */
    public boolean isActivated() {
        return activated;
    }

    public void activate(final Context context) {
        new ActivateRequest(context).sendActivation(response -> {
            // The response is turned back into text and parsed with fastjson into the bean.
            PrejudgeNatureBean bean = JSON.parseObject(response.toString(), PrejudgeNatureBean.class);
            // A response that parses to null counts as not a nature user, but the device is still
            // marked as activated.
            natureUser = bean != null && bean.isNatureUser();
            activated = true;
            LogUtils.logi(TAG, "activated, natureUser=" + natureUser);
            // This report is chained inside the success callback, so it is never sent when
            // activation fails.
            new ReportRequest(context).sendDeviceInfo(
                    info -> LogUtils.logi(TAG, "device info sent"),
                    error -> LogUtils.loge(TAG, "device info failed: " + error.getMessage()));
        }, error -> new ReportRequest(context).reportError(errorCode(error), error.getMessage()));
    }

    /**
     * Chooses the reported code: the server's own error code for StarbabaServerError, otherwise
     * the HTTP status, otherwise -1. For example, a timeout with no network response reports -1.
     */
    private static int errorCode(VolleyError error) {
        if (error instanceof StarbabaServerError) {
            return ((StarbabaServerError) error).getErrorCode();
        }
        return error.networkResponse != null ? error.networkResponse.statusCode : -1;
    }
}
