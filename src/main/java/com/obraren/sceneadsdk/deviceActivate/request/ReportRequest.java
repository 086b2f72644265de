/*
 * Two server reports over POST. sendDeviceInfo sends user agents, install time, the developer and
 * USB-debugging flags, the interface-name check and SIM readiness. It uses the same builder as
 * activation, but without location and without caching the install time. reportError posts an
 * error code and message through the base class's request builder, and only logs the outcome.
 */
package com.obraren.sceneadsdk.deviceActivate.request;

import android.content.Context;
import android.text.TextUtils;

import codec.helper.strings.StringDecoder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.blankj.utilcode.util.PhoneUtils;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.net.RequestTask;
import com.obraren.sceneadsdk.base.net.BaseNetRequest;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.SceneRequest;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.network.NetworkUtils2;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 设备信息上报
 *
 */

public class ReportRequest extends BaseNetRequest {

    public ReportRequest(Context context) {
        super(context);
    }

    /**
     * 返回后台配置的地址
     *
     * @param url 要访问的地址
     */
    @Override
    protected String buildUrl(String url) {
        // The address is built the same way as in ActivateRequest, from the base host, this
        // class's endpoint and the given path.
        return NetSeverUtils.getUrl(NetSeverUtils.getBaseHost(), getEndpoint(), url);
    }

    @Override
    protected String getEndpoint() {
        return StringDecoder.decode("");
    }


    /**
     * 发送设备信息
     */
    public void sendDeviceInfo(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        // This is computed outside the try block, so an exception thrown here is not caught by it.
        String url = buildUrl(StringDecoder.decode(""));

        try {
            JSONObject jsonObject = new JSONObject();

            String webUserAgent = Machine.getUserAgentWeb();
            String httpUserAgent = Machine.getUserAgentHttp();
            // Empty user agents are omitted, and non-empty ones are URL-encoded, as in
            // ActivateRequest.
            if (!TextUtils.isEmpty(webUserAgent)) {
                jsonObject.put(StringDecoder.decode(""), URLEncoder.encode(webUserAgent));
            }
            if (!TextUtils.isEmpty(httpUserAgent)) {
                jsonObject.put(StringDecoder.decode(""), URLEncoder.encode(httpUserAgent));
            }

            // The install time is read fresh on every call; nothing is cached or tracked here.
            jsonObject.put(StringDecoder.decode(""), Machine.getInstallTime(context));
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
            // The caller's listeners get the server outcome. If anything before this throws, the
            // exception is printed and neither listener is called.
            build.build().request();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportError(int errorCode, String message) {
        // reportError posts to a path separate from the one sendDeviceInfo uses, under the same
        // endpoint.
        String url = buildUrl(StringDecoder.decode(""));

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(""), errorCode);
            jsonObject.put(StringDecoder.decode(""), message);

            // This uses the base class's newRequestBuilder rather than SceneRequest.requestBuilder
            // used by sendDeviceInfo.
            NetRequest.Builder build = newRequestBuilder();
            build.url(url);
            build.json(jsonObject);
            // Both callbacks only log, so the caller is never told whether the report arrived.
            build.success(response -> {
                String responseString = StringDecoder.decode("") + errorCode + StringDecoder.decode("") + message + StringDecoder.decode("");
                LogUtils.logd(StringDecoder.decode(""), responseString);
            });
            build.fail(error -> {
                // A null error message is concatenated as the text "null".
                String responseString = StringDecoder.decode("") + error.getMessage();
                LogUtils.logd(StringDecoder.decode(""), responseString);
            });
            build.method(Request.Method.POST);
            build.build().request();

        } catch (Exception e) {
            // A JSON or build failure is printed and the report is dropped.
            e.printStackTrace();
        }
    }
}
