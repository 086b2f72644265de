/*
 * Builds and queues the POST requests behind the withdrawal feature. Four methods target URLs
 * joined from the commerce host and two decoded path parts. queryWithdrawInfo instead resolves its
 * path through getUrl and marks the request with type 1. Each method puts its arguments into a
 * JSON body under decoded keys, passes the caller's Volley listeners through unchanged, and sends
 * the request. An exception while building is printed (and for queryWithdrawInfo also logged),
 * then dropped, so the caller hears nothing back.
 */
package com.obraren.sceneadsdk.support.functions.withdraw.core;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetRequest;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import strings.runtime.core.TextCipher;

import org.json.JSONObject;

public class WithdrawRequest extends BaseNetRequest {

    /**
     * Log tag used only when queryWithdrawInfo fails to build its request.
     */
    private final static String logTag = TextCipher.decode("");

    public WithdrawRequest(Context context) {
        super(context);


    }

    /**
     * Sends account, amount and id as three fields; cashNum goes out as text and is neither parsed
     * nor checked here.
     */
    public void submitWithdraw(int id, String account, String cashNum, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        String url = NetSeverUtils.joinUrl(NetSeverUtils.getHostCommerceNew(), TextCipher.decode(""), TextCipher.decode(""));

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(TextCipher.decode(""), account);
            jsonObject.put(TextCipher.decode(""), cashNum);
            jsonObject.put(TextCipher.decode(""), id);

            NetRequest.Builder builder = requestBuilder();

            builder.url(url);
            builder.json(jsonObject);
            builder.success(successListener);
            builder.fail(errorListener);

            builder.method(Request.Method.POST);

            builder.build().request();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up one withdrawal by its record id, which is the body's only field.
     */
    public void queryWithdrawStatus(String recordId, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        String url = NetSeverUtils.joinUrl(NetSeverUtils.getHostCommerceNew(), TextCipher.decode(""), TextCipher.decode(""));

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(TextCipher.decode(""), recordId);

            NetRequest.Builder builder = requestBuilder();

            builder.url(url);
            builder.json(jsonObject);
            builder.success(successListener);
            builder.fail(errorListener);

            builder.method(Request.Method.POST);

            builder.build().request();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts openId and wx as a two-field body; with org.json, putting a null value removes the
     * key, so a null argument leaves that field out.
     */
    public void submitAccount(String openId, String wx, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        String url = NetSeverUtils.joinUrl(NetSeverUtils.getHostCommerceNew(), TextCipher.decode(""), TextCipher.decode(""));

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(TextCipher.decode(""), openId);
            jsonObject.put(TextCipher.decode(""), wx);

            NetRequest.Builder builder = requestBuilder();

            builder.url(url);
            builder.json(jsonObject);
            builder.success(successListener);
            builder.fail(errorListener);

            builder.method(Request.Method.POST);

            builder.build().request();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests records with the user id as the only field; unlike queryWithdrawInfo, its URL is
     * joined directly and not resolved through getUrl.
     */
    public void queryRecords(String userid, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {

        String url = NetSeverUtils.joinUrl(NetSeverUtils.getHostCommerceNew(), TextCipher.decode(""), TextCipher.decode(""));

        try {
            JSONObject obj = new JSONObject();
            obj.put(TextCipher.decode(""), userid);

            NetRequest.Builder builder = requestBuilder();
            builder.url(url);
            builder.json(obj);
            builder.success(successListener);
            builder.fail(errorListener);

            builder.method(Request.Method.POST);

            builder.build().request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only method here that sets a request type, and the only one whose build failure is also
     * written to the log.
     */
    public void queryWithdrawInfo(String userid, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        String url = getUrl(TextCipher.decode(""));

        try {
            JSONObject obj = new JSONObject();
            obj.put(TextCipher.decode(""), userid);

            NetRequest.Builder builder = requestBuilder();
            builder.url(url);
            builder.json(obj);
            builder.success(successListener);
            builder.fail(errorListener);

            builder.method(Request.Method.POST);
            builder.requestType(1);

            builder.build().request();
        } catch (Exception e) {
            LogUtils.loge(logTag, e);
            e.printStackTrace();
        }
    }

    @Override
    protected String getServiceName() {
        return TextCipher.decode("");
    }
}
