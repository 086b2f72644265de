/*
 * Volley-backed request type with two builder factories: newBuilder for backend JSON replies and
 * builder for plain string replies.
 */
package com.obraren.sceneadsdk.base.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 发往 SDK 后台的请求（结果为 JSONObject）；builder() 得到发往其他地址的 plain 请求
 */
public class NetRequest extends VolleyRequestTask {

    NetRequest(RequestTask.Builder<?, ?> task) {
        super(task);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static RequestTask.RequestTaskBuilder builder(Context context) {
        return new RequestTask.RequestTaskBuilder<NetRequest, String>(context, true);
    }

    public static class Builder extends RequestTask.RequestTaskBuilder<NetRequest, JSONObject> {

        /**
         * Package-private, so outside code gets it only through newBuilder; false selects backend
         * mode, which adds the head header and parses errorCode.
         */
        Builder(Context context) {
            super(context, false);
        }
    }
}
