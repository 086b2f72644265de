/*
 * Holds the global ad settings as plain public fields: one item per ad position type, the stratify
 * limits, the bidding increments and the shared-pool ecpm threshold. GlobalConfigManager reads
 * every field behind a null check and supplies its own fallbacks, so any field here may be null or
 * absent.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.config;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局广告配置（SDK 后台下发）：各广告位类型的缓存时长与分层等待时间、展示次数限制、竞价加减价
 */
public class GlobalConfigBean {

    /**
     * 各广告位类型的配置
     */
    public List<GlobalConfigItem> configs;

    public StratifyConfig stratifyConfig;

    /**
     * 竞败时在胜者 ecpm 上加的值（元）
     */
    public BigDecimal lossEcpmIncrement;

    /**
     * 竞胜时在败者 ecpm 上加的值（元）
     */
    public BigDecimal winEcpmIncrement;

    /**
     * GlobalConfigManager reports 0 for this when it holds no config.
     */
    public int biddingMode;

    /**
     * Read together with ecpmThreshold; the threshold can still be null when this is true.
     */
    public boolean ecpmThresholdEnabled;

    /**
     * 达到这个 ecpm 的广告转入广告位共享缓存池
     */
    public Double ecpmThreshold;

    /**
     * The field initializers give 30 minutes and 3000 ms to any item built with new, as
     * GlobalConfigManager does for a type with no entry.
     */
    public static class GlobalConfigItem {

        /**
         * Matched by equality in GlobalConfigManager.getGlobalConfigItem, where the first matching
         * item in configs wins over later duplicates.
         */
        public int adPositionType;

        /**
         * 缓存过期时间（分钟）
         */
        public int cacheExpireTime = 30;

        /**
         * 分层等待时间（毫秒）
         */
        public int stratifyWaitTime = 3000;
    }

    public static class StratifyConfig {

        private boolean enabled;

        /**
         * Total and per-platform caps; null until set.
         */
        private LimitConfig limitConfig;

        /**
         * 广告位类型 -> 展示次数上限
         */
        private Map<Integer, Integer> positionLimits = new HashMap<>();

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public LimitConfig getLimitConfig() {
            return limitConfig;
        }

        public void setLimitConfig(LimitConfig limitConfig) {
            this.limitConfig = limitConfig;
        }

        public Map<Integer, Integer> getPositionLimits() {
            return positionLimits;
        }

        public void setPositionLimits(Map<Integer, Integer> positionLimits) {
            this.positionLimits = positionLimits;
        }

        /**
         * 展示次数上限：总数与各平台
         */
        public static class LimitConfig {
            /**
             * Every limit is 0 when not given.
             */
            public int totalLimit;
            public int platformLimitA;
            public int platformLimitB;
            public int platformLimitC;
            public int platformLimitD;
        }
    }
}
