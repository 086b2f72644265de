/*
 * Reuses MissingAdSource, so it is never ready, under a caller-given type.
 */
package com.obraren.sceneadsdk.adcore.ad.source;

/**
 * 被停用的广告源：有实现但不可用
 */
public class DisabledAdSource extends MissingAdSource {

    public DisabledAdSource(String sourceType) {
        super(sourceType);
    }
}
