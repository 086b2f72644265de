/*
 * Contract of the push module, naming the activity class that shows push details.
 */
package com.obraren.sceneadsdk.base.services;

/**
 * 推送模块的服务
 */
public interface IJPushService {

    Class<?> getDetailActivity();
}
