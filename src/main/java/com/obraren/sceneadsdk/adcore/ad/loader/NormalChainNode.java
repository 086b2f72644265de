/*
 * Adds no behaviour of its own to ChainNode: its only constructor hands the given config straight
 * to ChainNode's constructor.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

/**
 * 普通加载的分层
 */
public class NormalChainNode extends ChainNode {

    public NormalChainNode(ChainConfig config) {
        super(config);
    }
}
