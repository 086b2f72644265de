/*
 * One-method callback that reports whether a promo link was obtained, together with its URL.
 */
package com.obraren.sceneadsdk.support.functions.promolink;

/**
 * 推广链接的获取结果
 */
public interface LinkCallback {

    void onResult(boolean success, String url);
}
