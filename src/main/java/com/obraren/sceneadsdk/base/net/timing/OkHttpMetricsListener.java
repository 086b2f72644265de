/*
 * An OkHttp EventListener that forwards each call's lifecycle events to RequestMetrics, keyed by
 * the request URL. factory builds a new listener per Call, so currentUrl belongs to that single
 * call. callStart records the URL, and the later callbacks pass it along. connectFailed,
 * connectionAcquired and connectionReleased only call super and report nothing.
 */
package com.obraren.sceneadsdk.base.net.timing;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <pre>
 *     desc   : OkHttp请求计时监听
 * </pre>
 */
public class OkHttpMetricsListener extends EventListener {

    /**
     * OkHttp calls create once per Call, so concurrent requests never share a listener or its
     * currentUrl.
     */
    public static Factory factory() {
        return new Factory() {
            @Override
            public EventListener create(Call call) {
                return new OkHttpMetricsListener();
            }
        };
    }

    /**
     * Set in callStart, which OkHttp delivers before the call's other events, so later callbacks
     * see the URL.
     */
    private String currentUrl;

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // A call ends in either callEnd or callFailed, so RequestMetrics receives one of these two
        // endings.
        RequestMetrics.onCallEnd(currentUrl);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        RequestMetrics.onCallFailed(currentUrl);
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        Request request = call.request();
        // The full URL string includes the query, so two requests that differ only in query
        // parameters get different keys.
        String url = request.url().toString();
        currentUrl = url;

        RequestMetrics.onCallStart(url);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        RequestMetrics.onConnectEnd(currentUrl);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // RequestMetrics receives no event for a failed connect attempt; it sees connectStart
        // without a matching connectEnd.
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        RequestMetrics.onConnectStart(currentUrl);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
    }

    @Override
    public void dnsEnd(Call call, String s, List<InetAddress> list) {
        super.dnsEnd(call, s, list);
        RequestMetrics.onDnsEnd(currentUrl);
    }

    @Override
    public void dnsStart(Call call, String s) {
        super.dnsStart(call, s);
        RequestMetrics.onDnsStart(currentUrl);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        RequestMetrics.onRequestBodyEnd(currentUrl);
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        RequestMetrics.onRequestBodyStart(currentUrl);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        RequestMetrics.onRequestHeadersEnd(currentUrl);
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        RequestMetrics.onRequestHeadersStart(currentUrl);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        RequestMetrics.onResponseBodyEnd(currentUrl);
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        RequestMetrics.onResponseBodyStart(currentUrl);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        RequestMetrics.onResponseHeadersEnd(currentUrl);
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        RequestMetrics.onResponseHeadersStart(currentUrl);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        RequestMetrics.onSecureConnectEnd(currentUrl);
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        RequestMetrics.onSecureConnectStart(currentUrl);
    }
}
