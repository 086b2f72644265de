/*
 * Receives the result of fetching a position config: the config on success, or an error code and
 * message on failure.
 */
package com.obraren.sceneadsdk.adcore.ad.listener;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;

/**
 * 广告位配置获取的回调
 */
public interface IPositionConfigListener {

    void onGetConfigSuccess(PositionConfigBean config);

    void onGetConfigFail(int code, String message);
}
