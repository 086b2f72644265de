/*
 * The concrete request produced by every build call; its static factories start backend builders
 * whose success result is the reply's data object.
 */
package com.obraren.sceneadsdk.base.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 发往 SDK 后台的请求；构建器 build() 得到的都是它（同时是 NetRequest、VolleyRequestTask、BaseNetRequest）
 */
public class SceneRequest extends NetRequest {

    SceneRequest(RequestTask.Builder<?, ?> task) {
        super(task);
    }

    public static RequestTask.RequestTaskBuilder<SceneRequest, JSONObject> requestBuilder(Context context) {
        return new RequestTask.RequestTaskBuilder<>(context, false);
    }

    public static RequestTask.RequestTaskBuilder<SceneRequest, JSONObject> builder(Context context) {
        return requestBuilder(context);
    }
}
