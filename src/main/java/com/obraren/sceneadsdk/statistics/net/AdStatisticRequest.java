/*
 * Posts ad error reports to the URL built from this class's base URL, with the report sent as a
 * JSON body using Volley methods. Each reportError call builds a new NetRequest through
 * BaseNetRequest's builder and sends it, and the supplied listeners receive the success or
 * failure.
 */
package com.obraren.sceneadsdk.statistics.net;

import android.content.Context;

import codec.strings.decoder.StringDecoder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetRequest;
import com.obraren.sceneadsdk.base.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStatisticRequest extends BaseNetRequest {

    /**
     * Protected, so only this package and subclasses create it, as AdStatisticController does with
     * an application context.
     */
    protected AdStatisticRequest(Context context) {
        super(context);
        // 解码结果未使用
        StringDecoder.decode("");
    }

    @Override
    protected String getBaseUrl() {
        return StringDecoder.decode("");
    }

    /**
     * contentJson is stored as a plain string value under "content" and is not parsed into nested
     * JSON.
     */
    protected void reportError(int adSource, String targetId, String adCodeId, String adId, String contentJson,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        try {
            JSONObject body = new JSONObject();
            body.put("adSource", adSource);
            body.put("targetId", targetId);
            body.put("adCodeId", adCodeId);
            body.put("adId", adId);
            body.put("content", contentJson);
            NetRequest.Builder builder = requestBuilder();
            builder.url(getUrl(null));
            builder.json(body);
            builder.success(listener);
            builder.fail(errorListener);
            builder.method(Request.Method.POST);
            builder.build().request();
        } catch (JSONException e) {
            // If building the body fails, no request is sent and neither listener is called.
            e.printStackTrace();
        }
    }
}
