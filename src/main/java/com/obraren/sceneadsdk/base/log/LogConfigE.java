/*
 * Lists the log categories; each constant pairs a bracketed marker text with a readable label.
 */
package com.obraren.sceneadsdk.base.log;

/**
 * 日志配置项：value 出现在日志 tag 中时，由 LogFilter 决定是否输出
 */
public enum LogConfigE {

    USER_TAG("[USER_TAG]", "用户标签"),
    AD_LOAD("[AD_LOAD]", "广告加载"),
    HIGH_ECPM("[HIGH_ECPM]", "高价值广告池"),
    AD_SOURCE("[AD_SOURCE]", "广告源"),
    AD_STATIST_LOG("[AD_STATIST_LOG]", "广告统计"),
    /**
     * The marker text here differs from the constant's name, so tag matching looks for
     * [AD_STAT_UPLOAD].
     */
    AD_STAT_UPLOAD_TAG("[AD_STAT_UPLOAD]", "统计上报"),
    RECORD_AD_SHOW_COUNT("[RECORD_AD_SHOW_COUNT]", "广告展示次数"),
    NET_REQUEST("[NET_REQUEST]", "网络请求"),
    INNER_SENSORS_DATA("[INNER_SENSORS_DATA]", "内部埋点"),
    WIND_CONTROL("[WIND_CONTROL]", "风控"),
    BEHAVIOR("[BEHAVIOR]", "行为"),
    PLUGIN("[PLUGIN]", "插件"),
    PUSH("[PUSH]", "推送"),
    AD_LOADER_INTERCEPT("[AD_LOADER_INTERCEPT]", "广告加载拦截");

    /**
     * The brackets are part of the stored text, so getValue returns the marker exactly as it
     * appears in a tag.
     */
    private final String value;
    private final String desc;

    LogConfigE(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
