/*
 * Holds the settings the SDK is initialised with: product id, debug flag, main activity,
 * attribution switches and one app id per integrated ad platform. It is a plain holder filled
 * through setters before being passed to SceneAdSdk.init. getKeysByAdSource maps an ad source name
 * onto the matching id, so adding a platform means adding its field and its branch there.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 初始化参数：产品 id、调试开关、主页面、各广告平台的 app id
 */
public class SceneAdParams {

    /**
     * Product id; SceneAdSdk.init logs it, and SceneAdSdk.getPrdId reads the product id back
     * through AdCoreConfig.
     */
    private String prdId;
    private boolean debug;
    /**
     * Activity class the app treats as its main page.
     */
    private Class<? extends Activity> mainActivityClass;
    private String rewardUnit;
    private String oaid;
    private boolean enableInnerAttribution;
    private boolean forceNatureUser;
    private boolean enableLocationAttribution;

    /**
     * Per-platform app ids; an id left null or empty makes getKeysByAdSource return an empty list
     * for that source.
     */
    private String gdtAppId;
    private String csjAppId;
    private String kuaiShouAppId;
    private String baiduAppId;
    private String bingomobiAppId;

    public String getPrdId() {
        return prdId;
    }

    public void setPrdId(String prdId) {
        this.prdId = prdId;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Class<? extends Activity> getMainActivityClass() {
        return mainActivityClass;
    }

    public void setMainActivityClass(Class<? extends Activity> mainActivityClass) {
        this.mainActivityClass = mainActivityClass;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    public String getOaid() {
        return oaid;
    }

    public boolean isEnableInnerAttribution() {
        return enableInnerAttribution;
    }

    public void setEnableInnerAttribution(boolean enableInnerAttribution) {
        this.enableInnerAttribution = enableInnerAttribution;
    }

    public boolean isForceNatureUser() {
        return forceNatureUser;
    }

    public void setForceNatureUser(boolean forceNatureUser) {
        this.forceNatureUser = forceNatureUser;
    }

    public boolean isEnableLocationAttribution() {
        return enableLocationAttribution;
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public void setGdtAppId(String gdtAppId) {
        this.gdtAppId = gdtAppId;
    }

    public String getCsjAppId() {
        return csjAppId;
    }

    public void setCsjAppId(String csjAppId) {
        this.csjAppId = csjAppId;
    }

    public String getKuaiShouAppId() {
        return kuaiShouAppId;
    }

    public void setKuaiShouAppId(String kuaiShouAppId) {
        this.kuaiShouAppId = kuaiShouAppId;
    }

    public String getBaiduAppId() {
        return baiduAppId;
    }

    public void setBaiduAppId(String baiduAppId) {
        this.baiduAppId = baiduAppId;
    }

    public String getBingomobiAppId() {
        return bingomobiAppId;
    }

    public void setBingomobiAppId(String bingomobiAppId) {
        this.bingomobiAppId = bingomobiAppId;
    }

    // 以下平台本应用不接入，没有可配置的 id
    public String getCsjMediationAppId() { return null; }
    public String getMobvistaAppId() { return null; }
    public String getMobvistaAppKey() { return null; }
    public String getTongWanAppKey() { return null; }
    public String getAdTalkAppKey() { return null; }
    public String getSigmobAppId() { return null; }
    public String getSigmobAppKey() { return null; }
    public String getPlbAppKey() { return null; }
    public String getVloveplayerAppId() { return null; }
    public String getVloveplayerApiKey() { return null; }
    public String getHongYiAppId() { return null; }
    public String getMercuryMediaId() { return null; }
    public String getMercuryMediaKey() { return null; }
    public String getOneWayAppId() { return null; }
    public String getTuiaAppKey() { return null; }
    public String getWangMaiAppKey() { return null; }
    public String getWangMaiApptoken() { return null; }
    public String getKleinAppId() { return null; }
    public String getMustangAppId() { return null; }
    public String getInmobiAppId() { return null; }
    public String getIqiyiAppId() { return null; }
    public String getUmAppKey() { return null; }
    public String getUmAppSecret() { return null; }
    public String getMobTechAppKey() { return null; }
    public String getMobTechAppSecret() { return null; }
    public String getOppoAppId() { return null; }
    public String getVivoAppId() { return null; }

    /**
     * 某个广告源在参数中配置的 id
     */
    public List<String> getKeysByAdSource(String adSource) {
        List<String> keys = new ArrayList<>();
        String id = null;
        if ("CSJ".equalsIgnoreCase(adSource)) {
            id = csjAppId;
        } else if ("GDT".equalsIgnoreCase(adSource)) {
            id = gdtAppId;
        } else if ("KuaiShou".equalsIgnoreCase(adSource)) {
            id = kuaiShouAppId;
        } else if ("baidu".equalsIgnoreCase(adSource)) {
            id = baiduAppId;
        }
        // TextUtils.isEmpty treats null and "" alike, so an unset id never enters the list.
        if (!TextUtils.isEmpty(id)) {
            keys.add(id);
        }
        return keys;
    }
}
