/*
 * Base for backend requests: getUrl passes through buildUrl to NetSeverUtils.getUrl, joining the
 * host, the service name and the path, and requestBuilder starts a backend-mode builder bound to
 * the context given here.
 */
package com.obraren.sceneadsdk.base.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * SDK 后台请求的基类：子类给出服务名，由 getUrl 拼出地址，经 requestBuilder 发出请求。
 * 服务名钩子在各文件里有几种写法（getEndpoint、getApiPath、getServerName、getBaseUrl），都落到 getServiceName。
 */
public abstract class BaseNetRequest {

    protected Context context;

    public BaseNetRequest(Context context) {
        this.context = context;
    }

    /**
     * The default null leaves the service segment out, so the URL becomes host plus path.
     */
    protected String getServiceName() {
        return null;
    }

    protected String getEndpoint() {
        return getServiceName();
    }

    protected String getApiPath() {
        return getServiceName();
    }

    protected String getServerName() {
        return getServiceName();
    }

    protected String getBaseUrl() {
        return getServiceName();
    }

    protected String getHost() {
        return NetSeverUtils.getHostCommerceNew();
    }

    /**
     * Only getBaseUrl is read here; getEndpoint, getApiPath and getServerName are not part of the
     * URL chain, so a subclass changes the URL by overriding getServiceName or getBaseUrl.
     */
    protected String buildUrl(String path) {
        return NetSeverUtils.getUrl(getHost(), getBaseUrl(), path);
    }

    protected String getUrl(String path) {
        return buildUrl(path);
    }

    /**
     * The builder is in backend mode: requests carry the head header, and success listeners get
     * the reply's data JSONObject.
     */
    protected NetRequest.Builder requestBuilder() {
        return NetRequest.newBuilder(context);
    }

    protected NetRequest.Builder newRequestBuilder() {
        return requestBuilder();
    }

    /**
     * 发往任意地址的请求，结果为字符串
     */
    public static RequestTask.RequestTaskBuilder<BaseNetRequest, String> get(Context context) {
        // The true flag selects plain mode: no head header, and the reply text goes to the success
        // listener as it is.
        return new RequestTask.RequestTaskBuilder<>(context, true);
    }

    /**
     * 发出请求：只有构建器得到的请求（VolleyRequestTask）会发出
     */
    public void execute() {
    }
}
