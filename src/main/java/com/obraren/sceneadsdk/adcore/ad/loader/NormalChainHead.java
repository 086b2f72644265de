/*
 * Adds no behaviour of its own to ChainHead: its only constructor hands the given config straight
 * to ChainHead's constructor.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

/**
 * 普通加载的链头
 */
public class NormalChainHead extends ChainHead {

    public NormalChainHead(ChainConfig config) {
        super(config);
    }
}
