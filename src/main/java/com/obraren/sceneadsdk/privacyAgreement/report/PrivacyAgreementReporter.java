/*
 * Reports the user's privacy-agreement choice to the commerce server as a JSON POST. The singleton
 * is built lazily through a holder class and binds to AdCoreConfig's context on first use.
 * uploadAgreement joins the commerce host, this class's API path and a request path into a URL,
 * fills the body and fires the request through the builder inherited from BaseNetRequest. Success
 * and failure are only logged.
 */
package com.obraren.sceneadsdk.privacyAgreement.report;

import android.text.TextUtils;

import com.android.volley.Request;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.net.BaseNetRequest;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import core.text.codec.StringDecoder;

import org.json.JSONObject;

/**
 * 隐私协议上报
 */
public class PrivacyAgreementReporter extends BaseNetRequest {

    /**
     * The JVM creates INSTANCE on the first getInstance call, so AdCoreConfig's context is read at
     * that moment.
     */
    private static class InstanceHolder {
        private static final PrivacyAgreementReporter INSTANCE = new PrivacyAgreementReporter();
    }

    protected PrivacyAgreementReporter() {
        super(AdCoreConfig.getContext());
    }

    /**
     * 单例模式
     */
    public static PrivacyAgreementReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected String getApiPath() {
        return StringDecoder.decode("");
    }

    @Override
    protected String buildUrl(String path) {
        return NetSeverUtils.joinUrl(NetSeverUtils.getHostCommerceNew(), getApiPath(), path);
    }

    /**
     * 上报隐私协议数据，sensorsData为空时不上报该字段
     */
    public void uploadAgreement(String strategy, String sensorsData, String privacyAgreement) {
        String url = buildUrl(StringDecoder.decode(""));
        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put(StringDecoder.decode(""), strategy);
            // A null or empty sensorsData leaves its key out of the body entirely instead of
            // sending a blank value.
            if (!TextUtils.isEmpty(sensorsData)) {
                requestBody.put(StringDecoder.decode(""), sensorsData);
            }
            requestBody.put(StringDecoder.decode(""), privacyAgreement);
            NetRequest.Builder builder = requestBuilder();
            builder.url(url);
            builder.json(requestBody);
            builder.success(jsonObject -> {
                LogUtils.logd(StringDecoder.decode(""), StringDecoder.decode(""));
            });
            builder.fail(volleyError -> {
                String msg = StringDecoder.decode("") + volleyError.getMessage();
                LogUtils.logd(StringDecoder.decode(""), msg);
            });
            builder.method(Request.Method.POST);
            NetRequest request = builder.build();
            request.request();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
