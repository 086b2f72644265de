/*
 * Thin client for the SDK's config endpoints. Each public method picks a path and a body and
 * passes them to request(), which builds a POST with the base class's builder and hands the JSON
 * response or the error to the caller's listeners. Only the position request sends a field; the
 * others post an empty object.
 */
package com.obraren.sceneadsdk.adcore.ad.controller;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetRequest;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向 SDK 后台请求各项广告配置
 */
public class PositionConfigNetLoader extends BaseNetRequest {

    private static final String TAG = "PositionConfigNetLoader";

    public PositionConfigNetLoader(Context context) {
        super(context);
    }

    /**
     * 广告位配置
     */
    public void requestPositionConfig(String positionId, Response.Listener<JSONObject> listener,
                                      Response.ErrorListener errorListener) {
        JSONObject param = new JSONObject();
        try {
            // With org.json, a null positionId removes the key, so the body becomes an empty
            // object; a JSONException is only logged and the request still goes out.
            param.put("positionId", positionId);
        } catch (JSONException e) {
            LogUtils.loge(TAG, e);
        }
        request("ad/position-config", param, listener, errorListener);
    }

    public void requestAdConfig(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        request("ad/config", new JSONObject(), listener, errorListener);
    }

    public void requestGlobalConfig(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        request("ad/global-config", new JSONObject(), listener, errorListener);
    }

    public void requestSdkConfig(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        request("ad/sdk-config", new JSONObject(), listener, errorListener);
    }

    public void requestHighEcpmConfig(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        request("ad/high-ecpm-config", new JSONObject(), listener, errorListener);
    }

    public void requestProdIdMapping(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        request("ad/prod-id-mapping", new JSONObject(), listener, errorListener);
    }

    private void request(String path, JSONObject param, Response.Listener<JSONObject> listener,
                         Response.ErrorListener errorListener) {
        NetRequest.Builder builder = requestBuilder();
        builder.url(getUrl(path));
        builder.json(param);
        builder.success(listener);
        builder.fail(errorListener);
        // Every endpoint, even one with no parameters, is called with POST and a JSON body.
        builder.method(Request.Method.POST);
        builder.build().request();
    }

    @Override
    protected String getServiceName() {
        // Fixed service name this loader reports to the base class.
        return "scenead-config";
    }
}
