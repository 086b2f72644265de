package com.obraren.sceneadsdk.adcore.ad.loader.config;

/**
 * SDK 详情配置（SDK 后台下发）
 */
public class SdkConfigBean {
}
