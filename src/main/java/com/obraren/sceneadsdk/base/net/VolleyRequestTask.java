package com.obraren.sceneadsdk.base.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经 Volley 发出构建器描述的请求。
 * 发往 SDK 后台时：请求头 head 带公共请求头 JSON，请求体为 JSON；
 * 应答为 {"errorCode":0,"msg":"","data":{}}，errorCode 为0时把 data 交给成功回调，否则以 StarbabaServerError 回调失败。
 * plain 请求原样发出，应答文本交给成功回调。
 */
public class VolleyRequestTask extends BaseNetRequest {

    private static RequestQueue requestQueue;

    private final RequestTask.Builder<?, ?> task;

    VolleyRequestTask(RequestTask.Builder<?, ?> task) {
        super(task.context);
        this.task = task;
    }

    public static RequestTask.RequestTaskBuilder newBuilder(Context context) {
        return new RequestTask.RequestTaskBuilder<VolleyRequestTask, String>(context, true);
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public void request() {
        execute();
    }

    @Override
    public void execute() {
        getRequestQueue(context).add(new TaskRequest(task));
    }

    private static final class TaskRequest extends Request<Object> {

        private final RequestTask.Builder<?, ?> task;

        TaskRequest(RequestTask.Builder<?, ?> task) {
            super(task.method, task.url, task.errorListener);
            this.task = task;
            setShouldCache(false);
        }

        @Override
        public Map<String, String> getHeaders() {
            if (task.plain) {
                return Collections.emptyMap();
            }
            return Collections.singletonMap("head", NetSeverUtils.getRequestHeader(task.context).toString());
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() {
            return task.json == null ? null : task.json.toString().getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
            String text = new String(response.data, StandardCharsets.UTF_8);
            if (task.plain) {
                return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
            }
            try {
                JSONObject reply = new JSONObject(text);
                int errorCode = reply.optInt("errorCode");
                if (errorCode != 0) {
                    StarbabaServerError error = new StarbabaServerError();
                    error.setErrorCode(errorCode);
                    error.setMessage(reply.optString("msg"));
                    return Response.error(error);
                }
                JSONObject data = reply.optJSONObject("data");
                return Response.success(data == null ? new JSONObject() : data, HttpHeaderParser.parseCacheHeaders(response));
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void deliverResponse(Object response) {
            if (task.successListener != null) {
                ((Response.Listener<Object>) task.successListener).onResponse(response);
            }
        }
    }
}
