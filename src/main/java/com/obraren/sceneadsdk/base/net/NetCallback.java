/*
 * Result callback that receives either the parsed data or a failure message.
 */
package com.obraren.sceneadsdk.base.net;

/**
 * 网络请求结果回调
 */
public interface NetCallback<T> {

    void onSuccess(T data);

    void onFail(String msg);
}
