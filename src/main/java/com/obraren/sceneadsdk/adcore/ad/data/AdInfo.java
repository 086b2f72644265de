/*
 * Mutable holder that AdLoader.getAdInfo fills with a loaded ad's ecpm, code id, source type,
 * advertiser app name and package, and icon URL. Nothing is validated, and any field may stay null
 * when the loader lacks that data; for example, the icon URL is set only when the loader holds
 * native ad data.
 */
package com.obraren.sceneadsdk.adcore.ad.data;

import com.obraren.sceneadsdk.adcore.global.AdSourceType;

/**
 * 已加载广告的信息
 */
public class AdInfo {

    /**
     * Filled from AdLoader.getEcpm, which yields 0 when there is neither a network price nor a
     * configured thirdEcpm.
     */
    private double ecpm;
    private String adCodeId;
    private String adAppName;
    private String adAppPackageName;
    private String adAppIconUrl;
    private AdSourceType adSourceType;

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public String getAdCodeId() {
        return adCodeId;
    }

    public void setAdCodeId(String adCodeId) {
        this.adCodeId = adCodeId;
    }

    public String getAdAppName() {
        return adAppName;
    }

    public void setAdAppName(String adAppName) {
        this.adAppName = adAppName;
    }

    public String getAdAppPackageName() {
        return adAppPackageName;
    }

    public void setAdAppPackageName(String adAppPackageName) {
        this.adAppPackageName = adAppPackageName;
    }

    public String getAdAppIconUrl() {
        return adAppIconUrl;
    }

    public void setAdAppIconUrl(String adAppIconUrl) {
        this.adAppIconUrl = adAppIconUrl;
    }

    public AdSourceType getAdSourceType() {
        return adSourceType;
    }

    public void setAdSourceType(AdSourceType adSourceType) {
        this.adSourceType = adSourceType;
    }
}
