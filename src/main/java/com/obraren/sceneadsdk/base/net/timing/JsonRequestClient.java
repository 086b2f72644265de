/*
 * Sends signed, encoded JSON requests through one shared OkHttp client and reports the results to
 * Volley listeners on the main thread. postJson builds a header JSON with a timestamp and a
 * signature, puts it in a single header, wraps the body under one key, encodes it and enqueues the
 * call. The response is decoded and parsed. A code field of 0 goes to the listener. A non-zero
 * code becomes a StarbabaServerError. A missing body or any exception becomes a ParseError.
 * logFailure and logResponse print details only while LogUtils logging is on.
 */
package com.obraren.sceneadsdk.base.net.timing;

import android.content.Context;

import androidx.annotation.NonNull;

import codec.strings.core.StringDecoder;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.net.StarbabaServerError;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.HandlerUtils;
import com.obraren.sceneadsdk.encode.EncodeUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : Json请求类
 * </pre>
 */
public class JsonRequestClient {

    protected static final String TAG = StringDecoder.decode("");

    /**
     * Prints the method, URL, body, header string and exception message. When logging is off,
     * nothing is read from the call.
     */
    private static void logFailure(@NonNull Call call, String header, JSONObject body, Exception e) {
        if (LogUtils.isLogEnable()) {
            LogUtils.logv(TAG, StringDecoder.decode(""));
            LogUtils.logv(TAG, StringDecoder.decode(""));
            Request request = call.request();
            LogUtils.logv(TAG, StringDecoder.decode("") + request.method());
            LogUtils.logv(TAG, StringDecoder.decode("") + request.url());
            LogUtils.logv(TAG, StringDecoder.decode("") + (null == body ? "" : body.toString()));
            LogUtils.logv(TAG, StringDecoder.decode("") + header);
            LogUtils.logv(TAG, StringDecoder.decode("") + e.getMessage());
            LogUtils.logv(TAG, StringDecoder.decode(""));
        }
    }

    /**
     * Prints the same fields as logFailure, but with the parsed response in place of an exception
     * message.
     */
    private static void logResponse(@NonNull Call call, String header, JSONObject body, JSONObject response) {
        if (LogUtils.isLogEnable()) {
            LogUtils.logv(TAG, StringDecoder.decode(""));
            LogUtils.logv(TAG, StringDecoder.decode(""));
            Request request = call.request();
            LogUtils.logv(TAG, StringDecoder.decode("") + request.method());
            LogUtils.logv(TAG, StringDecoder.decode("") + request.url());
            LogUtils.logv(TAG, StringDecoder.decode("") + (null == body ? "" : body.toString()));
            LogUtils.logv(TAG, StringDecoder.decode("") + header);
            LogUtils.logv(TAG, StringDecoder.decode("") + response);
            LogUtils.logv(TAG, StringDecoder.decode(""));
        }
    }

    /**
     * Created on the first getHttpClient call and then reused by every postJson request.
     */
    private static OkHttpClient sharedClient;

    public static OkHttpClient getHttpClient() {
        if (sharedClient == null) {
            // A 30-second connect timeout and retry on connection failure; the factory gives each
            // call its own OkHttpMetricsListener.
            sharedClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .eventListenerFactory(OkHttpMetricsListener.factory())
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return sharedClient;
    }

    public static void postJson(Context context, String url, JSONObject body,
                                final com.android.volley.Response.Listener<JSONObject> listener,
                                final com.android.volley.Response.ErrorListener errorListener) {
        JSONObject headerObj = NetSeverUtils.getRequestHeader(context);
        try {
            // The timestamp is added before signing, so the signature covers it. If a put throws
            // JSONException, the header is sent without the fields that were not yet added.
            headerObj.put(StringDecoder.decode(""), System.currentTimeMillis());
            String sign = EncodeUtils.generateSign(headerObj);
            headerObj.put(StringDecoder.decode(""), sign);
        } catch (JSONException ignored) {

        }
        // Kept final so the callbacks can log the exact header that was sent.
        final String headerStr = headerObj.toString();
        Headers.Builder headersBuilder = new Headers.Builder();
        String headerName = StringDecoder.decode("");
        // OkHttp 拒绝空的头名称
        if (!headerName.isEmpty()) {
            // addUnsafeNonAscii lets the header value hold characters that the plain add would
            // reject.
            headersBuilder.addUnsafeNonAscii(headerName, headerStr);
        }
        Request.Builder builder = new Request.Builder()
                .url(url)
                .headers(headersBuilder.build());
        // With a null body, post is never called, so OkHttp builds a GET request with no body.
        if (body != null) {
            JSONObject bodyObj = new JSONObject();
            try {
                bodyObj.put(StringDecoder.decode(""), body);
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse(StringDecoder.decode("")), EncodeUtils.encode(bodyObj.toString()));
            builder.post(requestBody);
        }
        Request request = builder.build();
        // enqueue runs the call on an OkHttp worker thread, so each listener call is posted to the
        // main thread.
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull final Call call, @NonNull final IOException e) {
                // With no errorListener, the failure is dropped without logging.
                if (errorListener != null) {
                    HandlerUtils.postToMain(() -> handleFailure(call, headerStr, body, e, errorListener));
                }
            }

            @Override
            public void onResponse(@NonNull final Call call, @NonNull Response response) {
                try {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        // string() consumes the body once. A decode or JSON parse error jumps to
                        // the catch and becomes a ParseError.
                        final JSONObject result = new JSONObject(EncodeUtils.decode(responseBody.string()));
                        // optInt returns 0 when the field is missing or not numeric, so such a
                        // response counts as success.
                        int errorCode = result.optInt(StringDecoder.decode(""));
                        if (errorCode == 0) {
                            if (listener != null) {
                                HandlerUtils.postToMain(() -> handleSuccess(call, headerStr, body, result, listener));
                            }
                        } else {
                            String msg = result.optString(StringDecoder.decode(""));
                            final StarbabaServerError starbabaError = new StarbabaServerError();
                            starbabaError.setErrorCode(errorCode);
                            starbabaError.setMessage(msg);
                            if (errorListener != null) {
                                HandlerUtils.postToMain(() -> handleServerError(call, headerStr, body, result, errorListener, starbabaError));
                            }
                        }
                    } else {
                        // A missing body becomes a ParseError wrapping an NPE. Its stack trace is
                        // copied so the error points to where this case was found.
                        final NullPointerException exception = new NullPointerException(StringDecoder.decode(""));
                        final VolleyError volleyError = new ParseError(exception);
                        volleyError.setStackTrace(exception.getStackTrace());
                        if (errorListener != null) {
                            HandlerUtils.postToMain(() -> handleNullBody(call, headerStr, body, exception, errorListener, volleyError));
                        }
                    }
                } catch (final Exception e) {
                    if (LogUtils.isLogEnable()) {
                        e.printStackTrace();
                    }
                    final VolleyError volleyError = new ParseError(e);
                    volleyError.setStackTrace(e.getStackTrace());
                    if (errorListener != null) {
                        HandlerUtils.postToMain(() -> handleException(call, headerStr, body, e, errorListener, volleyError));
                    }
                }
            }

            private void handleFailure(@NonNull Call call, String headerStr, JSONObject body, @NonNull IOException e,
                                       com.android.volley.Response.ErrorListener errorListener) {
                JsonRequestClient.logFailure(call, headerStr, body, e);
                // Only the IOException's message is passed on; the exception itself is not
                // attached to the VolleyError.
                errorListener.onErrorResponse(new VolleyError(e.getMessage()));
            }

            private void handleNullBody(@NonNull Call call, String headerStr, JSONObject body,
                                        NullPointerException exception, com.android.volley.Response.ErrorListener errorListener,
                                        VolleyError volleyError) {
                JsonRequestClient.logFailure(call, headerStr, body, exception);
                errorListener.onErrorResponse(volleyError);
            }

            private void handleException(@NonNull Call call, String headerStr, JSONObject body, Exception e,
                                         com.android.volley.Response.ErrorListener errorListener, VolleyError volleyError) {
                JsonRequestClient.logFailure(call, headerStr, body, e);
                errorListener.onErrorResponse(volleyError);
            }

            private void handleSuccess(@NonNull Call call, String headerStr, JSONObject body, JSONObject result,
                                       com.android.volley.Response.Listener listener) {
                JsonRequestClient.logResponse(call, headerStr, body, result);
                // The listener gets the object under one decoded key; optJSONObject gives null if
                // that key is missing or is not an object.
                listener.onResponse(result.optJSONObject(StringDecoder.decode("")));
            }

            private void handleServerError(@NonNull Call call, String headerStr, JSONObject body, JSONObject result,
                                           com.android.volley.Response.ErrorListener errorListener,
                                           StarbabaServerError starbabaError) {
                // The full response is logged even though the error listener only receives the
                // code and message.
                JsonRequestClient.logResponse(call, headerStr, body, result);
                errorListener.onErrorResponse(starbabaError);
            }
        });
    }
}
