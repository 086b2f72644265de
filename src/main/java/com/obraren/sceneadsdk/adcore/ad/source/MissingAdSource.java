/*
 * Carries a configured type that has no implementation: it reports the type it was given and
 * always answers false from isReady, even after init sets ready.
 */
package com.obraren.sceneadsdk.adcore.ad.source;

/**
 * 缺失的广告源：配置里有这个类型，但没有对应的实现
 */
public class MissingAdSource extends AdSource {

    private final String sourceType;

    public MissingAdSource(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String getSourceType() {
        return sourceType;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
