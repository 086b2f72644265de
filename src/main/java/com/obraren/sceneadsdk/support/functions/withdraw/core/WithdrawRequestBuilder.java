/*
 * Assembles one withdrawal call at a time through a fluent chain. start creates a fresh
 * NetRequest.Builder and an empty JSON body, and put, onSuccess and onError fill them. One of
 * submitEncrypted, submitRecord or submitInfo then posts the body to a commerce-host URL. send
 * clears both fields after queuing, so start must be called again before each request. Calling put
 * or a submit method before start throws NullPointerException, and so does onSuccess or onError
 * with a non-null listener. Errors reach the listener as a WithdrawError with code 11 and the
 * Volley message.
 */
package com.obraren.sceneadsdk.support.functions.withdraw.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.BaseNetRequest;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.encode.AESUtils;
import com.obraren.sceneadsdk.support.functions.withdraw.ResultListener;
import com.obraren.sceneadsdk.support.functions.withdraw.data.WithdrawError;
import strings.runtime.core.TextCipher;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawRequestBuilder extends BaseNetRequest implements WithdrawCallback {

    /**
     * Null before start and again after each send, which is what checkNotNull guards against.
     */
    private NetRequest.Builder builder;
    private JSONObject params;

    /**
     * The listeners are read from these fields when the response arrives, so a later chain that
     * sets a new listener also replaces the one an earlier, still pending request will call.
     */
    private ResultListener<JSONObject> successListener;
    private ResultListener<WithdrawError> errorListener;

    public WithdrawRequestBuilder(Context context) {
        super(context);
    }

    private void checkNotNull(@Nullable Object o) {
        if (o == null) {
            throw new NullPointerException(TextCipher.decode(""));
        }
    }

    public WithdrawRequestBuilder start() {
        builder = requestBuilder();
        params = new JSONObject();
        return this;
    }

    public WithdrawRequestBuilder onError(ResultListener<WithdrawError> listener) {
        if (listener == null) {
            return this;
        }

        checkNotNull(builder);

        this.errorListener = listener;
        builder.fail(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (errorListener != null) {
                    errorListener.onResult(new WithdrawError(11, volleyError.getMessage()));
                }
            }
        });

        return this;
    }

    public WithdrawRequestBuilder put(String name, Object param) {
        checkNotNull(params);
        try {
            // A JSONException here is only logged, and the chain continues without that field.
            params.put(name, param);
        } catch (JSONException e) {
            LogUtils.loge(TextCipher.decode(""), e);
        }
        return this;
    }

    public WithdrawRequestBuilder onSuccess(ResultListener<JSONObject> listener) {
        if (listener == null) {
            return this;
        }

        checkNotNull(builder);

        this.successListener = listener;

        builder.success(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (successListener != null) {
                    successListener.onResult(response);
                }
            }
        });

        return this;
    }

    /**
     * Packs the withdrawal fields into a separate JSON object, AES-encrypts its text through
     * AESUtils, and puts only the ciphertext into the body, alongside anything added through put.
     * account is left out when empty. If building or encryption throws, the body is still sent,
     * just without the encrypted field.
     */
    public void submitEncrypted(String account, int accountType, double withdrawValue, int recordId) {
        checkNotNull(builder);

        String url = buildUrl(TextCipher.decode(""));
        try {

            JSONObject paramiters = new JSONObject();
            paramiters.put(TextCipher.decode(""), accountType);
            paramiters.put(TextCipher.decode(""), withdrawValue);
            paramiters.put(TextCipher.decode(""), recordId);
            if (!TextUtils.isEmpty(account)) {

                paramiters.put(TextCipher.decode(""), account);

            }

            String plainParams = paramiters.toString();

            String encrypted = AESUtils.encrypt(plainParams);

            params.put(TextCipher.decode(""), encrypted);

        } catch (Exception e) {
            e.printStackTrace();
        }

        send(url);
    }

    /**
     * Joins the commerce host, this class's service name and the given path.
     */
    protected String buildUrl(String uri) {
        return NetSeverUtils.joinUrl(NetSeverUtils.getHostCommerceNew(), getServiceName(), uri);
    }

    public void submitRecord() {
        checkNotNull(builder);

        String url = buildUrl(TextCipher.decode(""));
        send(url);
    }

    public void submitInfo() {
        checkNotNull(builder);

        String url = buildUrl(TextCipher.decode(""));
        send(url);
    }
    @Override
    protected String getServiceName() {
        return TextCipher.decode("");
    }

    /**
     * Clearing builder and params after queuing stops a second submit from reusing a sent request;
     * the next call must begin with start.
     */
    private void send(String url) {
        builder.method(Request.Method.POST);
        builder.url(url);
        builder.json(params);
        builder.build().request();

        builder = null;
        params = null;
    }
}
