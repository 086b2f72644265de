/*
 * Ready from construction, with no init call needed, under the fixed type "LOCAL".
 */
package com.obraren.sceneadsdk.adcore.ad.source;

/**
 * 本地兜底广告源，不依赖任何广告联盟 SDK
 */
public class LocalAdSource extends AdSource {

    public static final String SOURCE_TYPE = "LOCAL";

    public LocalAdSource() {
        ready = true;
    }

    @Override
    public String getSourceType() {
        return SOURCE_TYPE;
    }
}
