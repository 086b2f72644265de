/*
 * Holds two lists of position configs, one for the success case and one for the error case. The
 * item subclasses add nothing to PositionConfigBean, so each entry is a full position config with
 * its own slot lists and PositionFacts.
 */
package com.obraren.sceneadsdk.adcore.ad.data;

import java.util.List;

/**
 * 高ecpm广告池配置：填充成功/失败时使用的广告位配置
 */
public class HighEcpmPositionConfigBean {

    public List<SuccessPositionConfigItem> successPositionConfigs;

    public List<ErrorPositionConfigItem> errorPositionConfigs;

    /**
     * 高ecpm广告池的一个广告位配置
     */
    public static class HighEcpmPositionConfigItem extends PositionConfigBean {
    }

    public static class SuccessPositionConfigItem extends HighEcpmPositionConfigItem {
    }

    public static class ErrorPositionConfigItem extends HighEcpmPositionConfigItem {
    }
}
