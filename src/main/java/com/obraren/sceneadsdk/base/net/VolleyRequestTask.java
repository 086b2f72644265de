/*
 * Turns a RequestTask builder into a Volley request on one shared queue and sends it through
 * OkHttp. execute wraps the builder in a new TaskRequest. The queue's dispatcher then calls
 * OkHttpNetwork, parseNetworkResponse decides between success and error, and Volley hands the
 * outcome to the builder's listeners. The plain flag decides whether the head header is added and
 * whether the reply is unwrapped.
 */
package com.obraren.sceneadsdk.base.net;

import android.content.Context;

import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经 Volley 发出构建器描述的请求。
 * 发往 SDK 后台时：请求头 head 带公共请求头 JSON，请求体为 JSON；
 * 应答为 {"errorCode":0,"msg":"","data":{}}，errorCode 为0时把 data 交给成功回调，否则以 StarbabaServerError 回调失败。
 * plain 请求原样发出，应答文本交给成功回调。
 * 队列的网络层用 OkHttp（Volley 自带的 HurlStack/BasicNetwork 要用到 org.apache.http 的类，桌面 JVM 上没有）。
 */
public class VolleyRequestTask extends BaseNetRequest {

    /**
     * Created by the first execute and then shared by all requests in the process.
     */
    private static RequestQueue requestQueue;

    private final RequestTask.Builder<?, ?> task;

    VolleyRequestTask(RequestTask.Builder<?, ?> task) {
        super(task.context);
        this.task = task;
    }

    public static RequestTask.RequestTaskBuilder newBuilder(Context context) {
        return new RequestTask.RequestTaskBuilder<VolleyRequestTask, String>(context, true);
    }

    /**
     * Synchronized so that two concurrent first calls cannot each build and start a queue.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // NoCache together with setShouldCache(false) sends every request to the network.
            requestQueue = new RequestQueue(new NoCache(), new OkHttpNetwork());
            requestQueue.start();
        }
        return requestQueue;
    }

    public void request() {
        execute();
    }

    @Override
    public void execute() {
        // Each call adds a new TaskRequest, so executing twice sends the request twice.
        getRequestQueue().add(new TaskRequest(task));
    }

    private static final class TaskRequest extends Request<Object> {

        private final RequestTask.Builder<?, ?> task;

        TaskRequest(RequestTask.Builder<?, ?> task) {
            // Method, url and errorListener are read here; headers, body and the success listener
            // are read from the builder later, when the request is sent or answered.
            super(task.method, task.url, task.errorListener);
            this.task = task;
            setShouldCache(false);
        }

        @Override
        public Map<String, String> getHeaders() {
            if (task.plain) {
                return Collections.emptyMap();
            }
            // Backend requests carry one header named head, whose value is the common header as
            // JSON text.
            return Collections.singletonMap("head", NetSeverUtils.getRequestHeader(task.context).toString());
        }

        @Override
        public String getBodyContentType() {
            // Always JSON, plain requests included; OkHttpNetwork uses this type only for POST
            // bodies.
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
                return Response.success(text, null);
            }
            try {
                JSONObject reply = new JSONObject(text);
                // A missing errorCode reads as 0 and counts as success.
                int errorCode = reply.optInt("errorCode");
                // Example: a reply with errorCode 1001 and msg x becomes a StarbabaServerError
                // with code 1001 and message x, which goes to the error listener.
                if (errorCode != 0) {
                    StarbabaServerError error = new StarbabaServerError();
                    error.setErrorCode(errorCode);
                    error.setMessage(reply.optString("msg"));
                    return Response.error(error);
                }
                JSONObject data = reply.optJSONObject("data");
                // A missing data field, or one that is not an object, becomes an empty JSONObject,
                // so success listeners never receive null.
                return Response.success(data == null ? new JSONObject() : data, null);
            } catch (JSONException e) {
                // Text that is not JSON ends as a ParseError.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void deliverResponse(Object response) {
            // Without a success listener the result is dropped; failures reach the errorListener
            // given to the super constructor through Volley.
            if (task.successListener != null) {
                ((Response.Listener<Object>) task.successListener).onResponse(response);
            }
        }
    }

    private static final class OkHttpNetwork implements Network {

        private final OkHttpClient client = new OkHttpClient();

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            try {
                byte[] body = request.getBody();
                // Any method other than POST is sent as GET with no body, and a POST without a
                // body sends an empty one.
                boolean post = request.getMethod() == Request.Method.POST;
                RequestBody requestBody = post ? RequestBody.create(MediaType.parse(request.getBodyContentType()),
                        body == null ? new byte[0] : body) : null;
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                        .url(request.getUrl())
                        .method(post ? "POST" : "GET", requestBody);
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
                // try-with-resources closes the OkHttp response after its body has been read fully
                // into memory.
                try (okhttp3.Response response = client.newCall(builder.build()).execute()) {
                    byte[] data = response.body() == null ? new byte[0] : response.body().bytes();
                    // Only the status and body are passed on to Volley; the headers are given as
                    // an empty list and the timing as 0.
                    NetworkResponse networkResponse = new NetworkResponse(response.code(), data, false, 0,
                            Collections.<Header>emptyList());
                    // A non-2xx answer throws ServerError carrying the status and body;
                    // ServerError is not an IOException, so the catch below does not wrap it.
                    if (!response.isSuccessful()) {
                        throw new ServerError(networkResponse);
                    }
                    return networkResponse;
                }
            } catch (IOException | IllegalArgumentException e) {
                // I/O failures and URLs OkHttp cannot parse, such as one with an empty host,
                // become NoConnectionError; nothing here retries.
                throw new NoConnectionError(e);
            }
        }
    }
}
