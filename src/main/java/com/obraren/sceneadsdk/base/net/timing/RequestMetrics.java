/*
 * Keeps one StageTimer per request url in a concurrent map and forwards each OkHttp event to the
 * timer's matching mark method; the call's end or failure closes the entry.
 */
package com.obraren.sceneadsdk.base.net.timing;

import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 *     desc   : 按 url 记录请求各阶段，由 OkHttpMetricsListener 调用
 * </pre>
 */
public class RequestMetrics {

    /**
     * Keyed by url, with a null url stored under the empty string; calls to the same url that are
     * in flight at the same time share one entry.
     */
    private static final ConcurrentHashMap<String, StageTimer> TIMERS = new ConcurrentHashMap<>();

    /**
     * Uses get and then putIfAbsent: when two threads create a timer at once, both continue with
     * the one stored first.
     */
    private static StageTimer timer(String url) {
        String key = url == null ? "" : url;
        StageTimer timer = TIMERS.get(key);
        if (timer == null) {
            timer = new StageTimer();
            StageTimer prev = TIMERS.putIfAbsent(key, timer);
            if (prev != null) {
                timer = prev;
            }
        }
        return timer;
    }

    public static void onCallEnd(String url) {
        // The timer is marked before it is removed, so it receives the final stage; the next call
        // to this url starts with a new timer.
        timer(url).markCallEnd();
        TIMERS.remove(url == null ? "" : url);
    }

    public static void onCallFailed(String url) {
        // A failed call is closed in the same order as in onCallEnd.
        timer(url).markCallFailed();
        TIMERS.remove(url == null ? "" : url);
    }

    public static void onCallStart(String url) {
        // Creates the timer if none exists; the later stage methods find it through the same url.
        timer(url).markCallStart();
    }

    public static void onConnectEnd(String url) {
        timer(url).markConnectEnd();
    }

    public static void onConnectStart(String url) {
        timer(url).markConnectStart();
    }

    public static void onDnsEnd(String url) {
        timer(url).markDnsEnd();
    }

    public static void onDnsStart(String url) {
        timer(url).markDnsStart();
    }

    public static void onRequestBodyEnd(String url) {
        timer(url).markRequestBodyEnd();
    }

    public static void onRequestBodyStart(String url) {
        timer(url).markRequestBodyStart();
    }

    public static void onRequestHeadersEnd(String url) {
        timer(url).markRequestHeadersEnd();
    }

    public static void onRequestHeadersStart(String url) {
        timer(url).markRequestHeadersStart();
    }

    public static void onResponseBodyEnd(String url) {
        timer(url).markResponseBodyEnd();
    }

    public static void onResponseBodyStart(String url) {
        timer(url).markResponseBodyStart();
    }

    public static void onResponseHeadersEnd(String url) {
        timer(url).markResponseHeadersEnd();
    }

    public static void onResponseHeadersStart(String url) {
        timer(url).markResponseHeadersStart();
    }

    public static void onSecureConnectEnd(String url) {
        timer(url).markSecureConnectEnd();
    }

    public static void onSecureConnectStart(String url) {
        timer(url).markSecureConnectStart();
    }
}
