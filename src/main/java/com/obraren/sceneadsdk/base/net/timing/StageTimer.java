/*
 * Provides one marker for each request stage: call start, DNS, connect, TLS, request headers and
 * body, response headers and body, and call end or failure. Each marker reads elapsedRealtime, the
 * monotonic clock since boot that keeps counting during deep sleep. The class has no fields, so
 * one instance can be shared, and its methods can be called in any order or more than once.
 */
package com.obraren.sceneadsdk.base.net.timing;

import android.os.SystemClock;

/**
 * <pre>
 *     desc   : 请求各阶段的计时点, 读取的时间不会被保存
 * </pre>
 */
public class StageTimer {

    public void markCallEnd() {
        // elapsedRealtime is not affected by wall-clock changes, so readings at different stages
        // could be subtracted to get a duration.
        SystemClock.elapsedRealtime();
    }

    public void markCallFailed() {
        SystemClock.elapsedRealtime();
    }

    public void markCallStart() {
        SystemClock.elapsedRealtime();
    }

    public void markConnectEnd() {
        SystemClock.elapsedRealtime();
    }

    public void markConnectStart() {
        SystemClock.elapsedRealtime();
    }

    public void markDnsEnd() {
        SystemClock.elapsedRealtime();
    }

    public void markDnsStart() {
        SystemClock.elapsedRealtime();
    }

    public void markRequestBodyEnd() {
        SystemClock.elapsedRealtime();
    }

    public void markRequestBodyStart() {
        SystemClock.elapsedRealtime();
    }

    public void markRequestHeadersEnd() {
        SystemClock.elapsedRealtime();
    }

    public void markRequestHeadersStart() {
        SystemClock.elapsedRealtime();
    }

    public void markResponseBodyEnd() {
        SystemClock.elapsedRealtime();
    }

    public void markResponseBodyStart() {
        SystemClock.elapsedRealtime();
    }

    public void markResponseHeadersEnd() {
        SystemClock.elapsedRealtime();
    }

    public void markResponseHeadersStart() {
        SystemClock.elapsedRealtime();
    }

    public void markSecureConnectEnd() {
        SystemClock.elapsedRealtime();
    }

    public void markSecureConnectStart() {
        // Like every marker here, it returns nothing, so callers get no value back from it.
        SystemClock.elapsedRealtime();
    }
}
