/*
 * Lists the ad sources as enum constants. Each constant reports the same target code, target name
 * and build-config name, because the fields are set where they are declared and no constructor
 * changes them.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

/**
 * 各广告源适配的 SDK 版本。目标版本与 BuildConfig 类名不在代码里，留空：
 * getVersionInfo 给出 0，reflectVersionInfoByAdSource 因类名为空返回 null，版本检查不拦截。
 */
public enum AdVersion {
    CSJ, GDT, KuaiShou, MOBVISTA, AdTalk, BAIDU, HongYi, OneWay, Plb, Sigmob, TongWan, Tuia, TuiaFox, Vloveplay, WangMai, YiXuan, MUSTANG, CSJMediation, TopOn, Bingomobi, Inmobi, MobTech, Qiooh, OPPO, VIVO;

    private final int targetCode = 0;

    private final String targetName = "";

    private final String buildConfigName = "";

    public int getTargetCode() {
        return targetCode;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getBuildConfigName() {
        return buildConfigName;
    }
}
