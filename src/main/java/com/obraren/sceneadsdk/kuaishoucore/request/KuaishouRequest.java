/*
 * Sends ad impression reports as JSON POST requests through the shared base network request
 * machinery. A single lazily created instance is reached through getInstance. reportImpression
 * builds a one-entry ImpressionRequestBody and converts it to an org.json object. It passes
 * success or failure to the caller's NetCallback, parsing successful replies into
 * ImpressionResponse.
 */
package com.obraren.sceneadsdk.kuaishoucore.request;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.net.BaseNetRequest;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.net.RequestTask;
import com.obraren.sceneadsdk.base.net.SceneRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import strings.codec.decoder.StringDecoder;

public class KuaishouRequest extends BaseNetRequest {

    /**
     * Holder idiom: class initialization creates the instance on the first getInstance call, which
     * makes it thread-safe without locks.
     */
    private static class SingletonHolder {
        private static final KuaishouRequest instance = new KuaishouRequest();
    }

    public static KuaishouRequest getInstance() {
        return SingletonHolder.instance;
    }

    protected KuaishouRequest() {
        super(AdCoreConfig.getContext());
    }

    @Override
    protected String getServiceName() {
        return StringDecoder.decode("");
    }

    @Override
    protected String getHost() {
        return NetSeverUtils.getHost();
    }

    public final void reportImpression(String sdkToken, String posId, NetCallback<ImpressionResponse> callback) {
        try {
            String url = getUrl(StringDecoder.decode(""));
            ImpressionRequestBody requestBody = new ImpressionRequestBody();
            requestBody.sdkToken = sdkToken;
            ImpressionRequestBody.ImpressionInfo impressionInfo = new ImpressionRequestBody.ImpressionInfo();
            impressionInfo.posId = posId;
            List<ImpressionRequestBody.ImpressionInfo> impressionInfos = new ArrayList<>();
            impressionInfos.add(impressionInfo);
            requestBody.adImpInfo = impressionInfos;
            // Fastjson writes the string using the JSONField names, and org.json parses it again
            // because the builder takes a JSONObject.
            JSONObject jsonObject = new JSONObject(JSON.toJSONString(requestBody));
            RequestTask.Builder requestTaskBuilder = SceneRequest.builder(context);
            requestTaskBuilder.url(url);
            requestTaskBuilder.json(jsonObject);
            requestTaskBuilder.method(Request.Method.POST);
            // The reply JSONObject is turned back into text so fastjson can map it onto
            // ImpressionResponse.
            requestTaskBuilder.success((Response.Listener<JSONObject>) response -> {
                callback.onSuccess(JSON.parseObject(response.toString(), ImpressionResponse.class));
            });
            requestTaskBuilder.fail(error -> {
                callback.onFail(error.getMessage());
            });
            SceneRequest task = (SceneRequest) requestTaskBuilder.build();
            task.request();
        } catch (JSONException e) {
            callback.onFail(e.getMessage());
        }
    }
}
