/*
 * Collects the settings for one request in a fluent builder; build wraps the builder itself in a
 * SceneRequest, which reads these fields when Volley sends the request.
 */
package com.obraren.sceneadsdk.base.net;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 请求的构建器。T 是 build() 得到的请求类型，R 是成功回调的结果类型：
 * 发往 SDK 后台的请求结果为 JSONObject，plain 请求（发往其他地址，如竞价通知）结果为字符串。
 * 几种写法（url/setUrl、success/setSuccessListener/onSuccess、fail/setErrorListener/onError、method/setMethod）是同一个设置。
 */
public class RequestTask {

    public static class Builder<T, R> {

        /**
         * The fields are package-visible because VolleyRequestTask reads them directly; the built
         * request keeps this builder rather than a copy, so changes made before sending still take
         * effect.
         */
        final Context context;
        final boolean plain;
        String url;
        JSONObject json;
        /**
         * GET unless changed; only POST sends the JSON body.
         */
        int method = com.android.volley.Request.Method.GET;
        Response.Listener<R> successListener;
        Response.ErrorListener errorListener;

        Builder(Context context, boolean plain) {
            this.context = context;
            this.plain = plain;
        }

        public Builder<T, R> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T, R> json(JSONObject json) {
            this.json = json;
            return this;
        }

        public Builder<T, R> method(int method) {
            this.method = method;
            return this;
        }

        /**
         * 请求类型：这一层的后台请求只有一种发送方式，类型不改变它
         */
        public Builder<T, R> requestType(int requestType) {
            return this;
        }

        public Builder<T, R> success(Response.Listener<R> listener) {
            this.successListener = listener;
            return this;
        }

        public Builder<T, R> fail(Response.ErrorListener listener) {
            this.errorListener = listener;
            return this;
        }

        public Builder<T, R> setUrl(String url) {
            return url(url);
        }

        public Builder<T, R> setMethod(int method) {
            return method(method);
        }

        public Builder<T, R> setSuccessListener(Response.Listener<R> listener) {
            return success(listener);
        }

        public Builder<T, R> onSuccess(Response.Listener<R> listener) {
            return success(listener);
        }

        public Builder<T, R> setErrorListener(Response.ErrorListener listener) {
            return fail(listener);
        }

        public Builder<T, R> onError(Response.ErrorListener listener) {
            return fail(listener);
        }

        /**
         * The cast is unchecked: it holds when T is SceneRequest, NetRequest, VolleyRequestTask or
         * BaseNetRequest, but any other T fails with ClassCastException where the caller uses the
         * result.
         */
        @SuppressWarnings("unchecked")
        public T build() {
            return (T) new SceneRequest(this);
        }
    }

    public static class RequestTaskBuilder<T, R> extends Builder<T, R> {

        /**
         * The constructor is package-private, so these builders come only from the static
         * factories of the request classes.
         */
        RequestTaskBuilder(Context context, boolean plain) {
            super(context, plain);
        }
    }
}
