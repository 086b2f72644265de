/*
 * Generic one-method callback that delivers a single result value of type T.
 */
package com.obraren.sceneadsdk.support.functions.withdraw;

/**
 * 结果回调
 */
public interface ResultListener<T> {

    void onResult(T result);
}
