/*
 * Serializable holder for one ad plan's CommonAdDownloadInfo, so it can travel as an Intent extra;
 * ConfirmDownloadActivity tells it apart from a bare CommonAdDownloadInfo with instanceof.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data;

import com.obraren.sceneadsdk.adcore.core.launch.strategy.data.CommonAdDownloadInfo;

import java.io.Serializable;

/**
 * 广告计划：带有应用下载信息
 */
public class AdPlanDto implements Serializable {

    private CommonAdDownloadInfo commonAdDownloadInfo;

    public CommonAdDownloadInfo getCommonAdDownloadInfo() {
        return commonAdDownloadInfo;
    }

    public void setCommonAdDownloadInfo(CommonAdDownloadInfo commonAdDownloadInfo) {
        this.commonAdDownloadInfo = commonAdDownloadInfo;
    }
}
