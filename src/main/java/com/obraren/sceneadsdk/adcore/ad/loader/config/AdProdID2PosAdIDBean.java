package com.obraren.sceneadsdk.adcore.ad.loader.config;

/**
 * 产品id 到广告位id、广告源id 的映射
 */
public class AdProdID2PosAdIDBean {
}
