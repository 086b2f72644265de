/*
 * Shared description of an ad position (virtual position, strategy, crowd, module, position type,
 * ecpm limit, mute setting), inherited by PositionConfigBean and its items so the same getters
 * work at both levels. It holds plain fields only, with no logic.
 */
package com.obraren.sceneadsdk.adcore.ad.data;

/**
 * 广告位的信息（广告位、策略、人群、模块、类型、ecpm 门槛、静音）：广告位配置带一份，每个代码位也带一份
 */
public abstract class PositionFacts {

    private String vAdPosId;
    private String vadPosName;
    private String stgId;
    private String stgName;
    private String crowdId;
    private String moduleId;
    private String moduleName;
    private String cpAdPosId;
    private String adPosName;
    /**
     * AdLoader.getPositionType returns this value from the loader's item, or 0 when there is no
     * item.
     */
    private int adPositionType;
    private String adPositionTypeName;
    /**
     * Starts at Integer.MAX_VALUE, so a position without a configured limit reports the largest
     * int instead of 0.
     */
    private int ecpmLimit = Integer.MAX_VALUE;
    /**
     * AdLoader copies the item's value into mutedConfig when it is constructed.
     */
    private int muted;

    public String getVAdPosId() {
        return vAdPosId;
    }

    public void setVAdPosId(String vAdPosId) {
        this.vAdPosId = vAdPosId;
    }

    public String getVadPosName() {
        return vadPosName;
    }

    public void setVadPosName(String vadPosName) {
        this.vadPosName = vadPosName;
    }

    public String getStgId() {
        return stgId;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public String getStgName() {
        return stgName;
    }

    public void setStgName(String stgName) {
        this.stgName = stgName;
    }

    public String getCrowdId() {
        return crowdId;
    }

    public void setCrowdId(String crowdId) {
        this.crowdId = crowdId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getCpAdPosId() {
        return cpAdPosId;
    }

    public void setCpAdPosId(String cpAdPosId) {
        this.cpAdPosId = cpAdPosId;
    }

    public String getAdPosName() {
        return adPosName;
    }

    public void setAdPosName(String adPosName) {
        this.adPosName = adPosName;
    }

    public int getAdPositionType() {
        return adPositionType;
    }

    public void setAdPositionType(int adPositionType) {
        this.adPositionType = adPositionType;
    }

    public String getAdPositionTypeName() {
        return adPositionTypeName;
    }

    public void setAdPositionTypeName(String adPositionTypeName) {
        this.adPositionTypeName = adPositionTypeName;
    }

    public int getEcpmLimit() {
        return ecpmLimit;
    }

    public void setEcpmLimit(int ecpmLimit) {
        this.ecpmLimit = ecpmLimit;
    }

    public int getMuted() {
        return muted;
    }

    public void setMuted(int muted) {
        this.muted = muted;
    }
}
