/*
 * Adds no behaviour of its own to ChainNode: its only constructor hands the given config straight
 * to ChainNode's constructor.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

/**
 * 预加载（缓存）的分层
 */
public class PreloadChainNode extends ChainNode {

    public PreloadChainNode(ChainConfig config) {
        super(config);
    }
}
