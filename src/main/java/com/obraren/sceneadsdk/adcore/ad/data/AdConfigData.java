package com.obraren.sceneadsdk.adcore.ad.data;

/**
 * 广告配置（SDK 后台下发的原始数据）
 */
public class AdConfigData {
}
