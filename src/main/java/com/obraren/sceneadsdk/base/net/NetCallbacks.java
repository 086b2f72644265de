/*
 * Helpers that invoke NetCallback only when it is non-null, so callers may pass null when they
 * rely only on other side effects.
 */
package com.obraren.sceneadsdk.base.net;

/**
 * 回调 NetCallback，回调为空时忽略
 */
public class NetCallbacks {

    public static <T> void notifySuccess(NetCallback<T> callback, T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    public static <T> void notifyError(NetCallback<T> callback, String msg) {
        if (callback != null) {
            callback.onFail(msg);
        }
    }
}
