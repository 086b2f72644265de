/*
 * A position config holding two lists of code slots (regular adConfig and bidding bidConfigs),
 * plus pool identity and a show limit. The bean and each PositionConfigItem both extend
 * PositionFacts, so position-level and slot-level descriptions share one set of getters. The
 * serialize = false marks keep the derived isEmpty value and the localCacheConfig flag out of the
 * JSON that fastjson writes. AdLoader reads id, property, mute, style, type, priority, weight and
 * thirdEcpm from the items.
 */
package com.obraren.sceneadsdk.adcore.ad.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 广告位配置（SDK 后台下发，MMKV 缓存）：普通代码位 adConfig 与竞价代码位 bidConfigs
 */
public class PositionConfigBean extends PositionFacts {

    /**
     * Both lists start empty, but the setters accept null, which is why isEmpty tests for null as
     * well as size.
     */
    private ArrayList<PositionConfigItem> adConfig = new ArrayList<>();
    private ArrayList<PositionConfigItem> bidConfigs = new ArrayList<>();
    private int showLimit;
    private String adPoolId;
    private String adPoolName;
    /**
     * Excluded from serialization through its getter, so a config that is written out and read
     * back does not keep this flag.
     */
    private boolean localCacheConfig;

    /**
     * 没有任何代码位
     */
    @JSONField(serialize = false)
    public boolean isEmpty() {
        // True only when both lists are null or empty; for example, an empty adConfig with one
        // bidConfigs entry returns false.
        return (adConfig == null || adConfig.isEmpty()) && (bidConfigs == null || bidConfigs.isEmpty());
    }

    public ArrayList<PositionConfigItem> getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(ArrayList<PositionConfigItem> adConfig) {
        this.adConfig = adConfig;
    }

    public ArrayList<PositionConfigItem> getBidConfigs() {
        return bidConfigs;
    }

    public void setBidConfigs(ArrayList<PositionConfigItem> bidConfigs) {
        this.bidConfigs = bidConfigs;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    public String getAdPoolId() {
        return adPoolId;
    }

    public void setAdPoolId(String adPoolId) {
        this.adPoolId = adPoolId;
    }

    public String getAdPoolName() {
        return adPoolName;
    }

    public void setAdPoolName(String adPoolName) {
        this.adPoolName = adPoolName;
    }

    @JSONField(serialize = false)
    public boolean isLocalCacheConfig() {
        return localCacheConfig;
    }

    public void setLocalCacheConfig(boolean localCacheConfig) {
        this.localCacheConfig = localCacheConfig;
    }

    /**
     * 单个代码位的配置
     */
    public static class PositionConfigItem extends PositionFacts {

        private String adPlatform;
        /**
         * Becomes AdLoader.positionId, the slot id sent to the network.
         */
        private String adId;
        /**
         * AdLoader.getAdType returns this value, and adStyle is copied into AdLoader.adStyle. Both
         * fall back to 0 when a loader has no item.
         */
        private int adType;
        private int adStyle;
        /**
         * Exposed through AdLoader.getPriorityS and getWeightL, which return 0 when the loader has
         * no config item.
         */
        private int priorityS;
        private int weightL;
        /**
         * Boxed so that "not configured" (null) differs from 0. AdLoader.getEcpmByProperty returns
         * it when no network price applies.
         */
        private Double thirdEcpm;
        private String recordShowCountKey;
        private int maxShowCount;
        private boolean useIcon;
        private String adProductID;
        private String adPositionID;
        /**
         * 5 为竞价广告
         */
        private int property;

        public int getProperty() {
            return property;
        }

        public void setProperty(int property) {
            this.property = property;
        }

        public String getAdPlatform() {
            return adPlatform;
        }

        public void setAdPlatform(String adPlatform) {
            this.adPlatform = adPlatform;
        }

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public int getAdStyle() {
            return adStyle;
        }

        public void setAdStyle(int adStyle) {
            this.adStyle = adStyle;
        }

        public int getPriorityS() {
            return priorityS;
        }

        public void setPriorityS(int priorityS) {
            this.priorityS = priorityS;
        }

        public int getWeightL() {
            return weightL;
        }

        public void setWeightL(int weightL) {
            this.weightL = weightL;
        }

        public Double getThirdEcpm() {
            return thirdEcpm;
        }

        public void setThirdEcpm(Double thirdEcpm) {
            this.thirdEcpm = thirdEcpm;
        }

        public String getRecordShowCountKey() {
            return recordShowCountKey;
        }

        public void setRecordShowCountKey(String recordShowCountKey) {
            this.recordShowCountKey = recordShowCountKey;
        }

        public int getMaxShowCount() {
            return maxShowCount;
        }

        public void setMaxShowCount(int maxShowCount) {
            this.maxShowCount = maxShowCount;
        }

        public boolean isUseIcon() {
            return useIcon;
        }

        public void setUseIcon(boolean useIcon) {
            this.useIcon = useIcon;
        }

        public String getAdProductID() {
            return adProductID;
        }

        public void setAdProductID(String adProductID) {
            this.adProductID = adProductID;
        }

        public String getAdPositionID() {
            return adPositionID;
        }

        public void setAdPositionID(String adPositionID) {
            this.adPositionID = adPositionID;
        }
    }
}
