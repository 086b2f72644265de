/*
 * Mutable record of one ad load's statistics, filled field by field through setters with no checks
 * on the values. Unset fields keep Java defaults, null strings and 0 numbers. errorCode with
 * errorMsg records a reported error, while filterReason separately records why an ad was filtered.
 */
package com.obraren.sceneadsdk.adcore.ad.statistics.bean;

/**
 * 一次广告加载的统计数据
 */
public class StatisticsAdBean {

    /**
     * Null until set; ties this record to one load.
     */
    private String sessionId;
    /**
     * A long that stays 0 when never set.
     */
    private long stratifyBestWaiting;
    /**
     * 0.0 when no pooled ad's ecpm was recorded.
     */
    private double adPoolCachePlacementEcpm;
    private String adAppName;
    private String adAppPackageName;
    private String adAppDeveloperName;
    private String adDesc;
    private String adTitle;
    /**
     * Two request ids are kept apart; either may stay null.
     */
    private String csjRequestId;
    private String placementRequestId;
    private String adReflectionAbnormalClassName;
    /**
     * 错误码与错误信息（ErrorReporter.report）
     */
    private int errorCode;
    /**
     * Null until set, like every string field here.
     */
    private String errorMsg;
    /**
     * 被过滤的原因（ErrorReporter.markReason）：1 总展示数，2 广告位类型展示数，3 平台展示数，4 代码位展示数
     */
    private int filterReason;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getStratifyBestWaiting() {
        return stratifyBestWaiting;
    }

    public void setStratifyBestWaiting(long stratifyBestWaiting) {
        this.stratifyBestWaiting = stratifyBestWaiting;
    }

    public double getAdPoolCachePlacementEcpm() {
        return adPoolCachePlacementEcpm;
    }

    public void setAdPoolCachePlacementEcpm(double adPoolCachePlacementEcpm) {
        this.adPoolCachePlacementEcpm = adPoolCachePlacementEcpm;
    }

    public String getAdAppName() {
        return adAppName;
    }

    public String getAdAppPackageName() {
        return adAppPackageName;
    }

    public void setAdAppName(String adAppName) {
        this.adAppName = adAppName;
    }

    public void setAdAppPackageName(String adAppPackageName) {
        this.adAppPackageName = adAppPackageName;
    }

    public void setAdAppDeveloperName(String adAppDeveloperName) {
        this.adAppDeveloperName = adAppDeveloperName;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setCsjRequestId(String csjRequestId) {
        this.csjRequestId = csjRequestId;
    }

    public void setPlacementRequestId(String placementRequestId) {
        this.placementRequestId = placementRequestId;
    }

    public void setAdReflectionAbnormalClassName(String adReflectionAbnormalClassName) {
        this.adReflectionAbnormalClassName = adReflectionAbnormalClassName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getFilterReason() {
        return filterReason;
    }

    public void setFilterReason(int filterReason) {
        this.filterReason = filterReason;
    }
}
