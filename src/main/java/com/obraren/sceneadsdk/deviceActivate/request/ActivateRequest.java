/*
 * Builds a device-activation POST body and sends it through the SceneRequest builder. The body
 * holds the install time, the user agents, optional location, the developer-settings and
 * USB-debugging flags, the network-interface name check and SIM readiness. After the request is
 * issued, the install time is compared with a value cached in PrefStore. When they differ, the new
 * value is stored and a tracking event is sent once.
 */
package com.obraren.sceneadsdk.deviceActivate.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.blankj.utilcode.util.PhoneUtils;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.net.RequestTask;
import com.obraren.sceneadsdk.base.net.BaseNetRequest;
import com.obraren.sceneadsdk.base.net.SceneRequest;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.prefs.PrefStore;
import com.obraren.sceneadsdk.base.utils.network.NetworkUtils2;
import com.obraren.sceneadsdk.sensorsdata.SensorsTracker;
import com.obraren.sceneadsdk.sensorsdata.util.DateFormatUtil;

import codec.helper.strings.StringDecoder;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活网络请求
 *
 */

public class ActivateRequest extends BaseNetRequest {

    /**
     * The last install time recorded. It is loaded from prefs in the constructor and updated by
     * reportInstallTime.
     */
    private long installTime;
    private PrefStore prefStore;

    public ActivateRequest(Context context) {
        super(context);
        // The store is opened on the application from AdCoreConfig, not on the context passed in.
        prefStore = new PrefStore(AdCoreConfig.getApplication(), StringDecoder.decode(""));
        installTime = prefStore.getLong(StringDecoder.decode(""));
    }

    /**
     * 返回后台配置的地址
     *
     * @param url 要访问的地址
     */
    @Override
    protected String buildUrl(String url) {
        // The full address joins the configured base host, this request's endpoint and the given
        // path.
        return NetSeverUtils.getUrl(NetSeverUtils.getBaseHost(), getEndpoint(), url);
    }

    @Override
    protected String getEndpoint() {
        return StringDecoder.decode("");
    }

    public void sendActivation(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        String url = buildUrl(StringDecoder.decode(""));

        try {
            JSONObject jsonObject = new JSONObject();
            // 记录安装时间
            long time = Machine.getInstallTime(context);
            jsonObject.put(StringDecoder.decode(""), time);

            String webUserAgent = Machine.getUserAgentWeb();
            String httpUserAgent = Machine.getUserAgentHttp();
            // Empty or null user agents are left out of the JSON. Non-empty ones are URL-encoded
            // before they are added.
            if (!TextUtils.isEmpty(webUserAgent)) {
                jsonObject.put(StringDecoder.decode(""), URLEncoder.encode(webUserAgent));
            }
            if (!TextUtils.isEmpty(httpUserAgent)) {
                jsonObject.put(StringDecoder.decode(""), URLEncoder.encode(httpUserAgent));
            }

            // Location is sent only when the config enables it and Machine returns an array. Only
            // the first two elements are used.
            if (AdCoreConfig.getParams().isEnableLocationAttribution()) {
                double[] locations = Machine.getLocation(context);
                if (locations != null) {
                    jsonObject.put(StringDecoder.decode(""), locations[0]);
                    jsonObject.put(StringDecoder.decode(""), locations[1]);
                }
            }
            jsonObject.put(StringDecoder.decode(""), Machine.isOpenDevelopmentSettings(context));
            jsonObject.put(StringDecoder.decode(""), Machine.isOpenUsbDebug(context));
            jsonObject.put(StringDecoder.decode(""), NetworkUtils2.hasMatchingNetworkInterface());
            jsonObject.put(StringDecoder.decode(""), PhoneUtils.isSimCardReady());

            RequestTask.RequestTaskBuilder<SceneRequest, JSONObject> build = SceneRequest.requestBuilder(context);
            build.url(url);
            build.json(jsonObject);
            build.success(successListener);
            build.fail(errorListener);
            build.method(Request.Method.POST);
            // request() is called before reportInstallTime, so the install-time check does not
            // wait for, or depend on, the server's response.
            build.build().request();

            reportInstallTime(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void reportInstallTime(long time) {
        // For example, with 1000 cached, a time of 1000 does nothing. A time of 2000 updates the
        // field and prefs and tracks one event, and the next call with 2000 is skipped.
        if (time != installTime) {
            installTime = time;
            prefStore.putLong(StringDecoder.decode(""), time);
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put(StringDecoder.decode(""), AdCoreConfig.getProductId());
                jsonObject.put(StringDecoder.decode(""), DateFormatUtil.format(installTime, null));
                // The event body holds the product id and the formatted install time, not the raw
                // number.
                SensorsTracker.getInstance().track(StringDecoder.decode(""), jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
