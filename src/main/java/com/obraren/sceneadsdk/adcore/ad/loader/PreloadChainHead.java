/*
 * Adds no behaviour of its own to ChainHead: its only constructor hands the given config straight
 * to ChainHead's constructor.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

/**
 * 预加载（缓存）的链头
 */
public class PreloadChainHead extends ChainHead {

    public PreloadChainHead(ChainConfig config) {
        super(config);
    }
}
