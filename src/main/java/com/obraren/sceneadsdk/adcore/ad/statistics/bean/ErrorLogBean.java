/*
 * Plain public fields recording one internal error's position id, raw data and message.
 */
package com.obraren.sceneadsdk.adcore.ad.statistics.bean;

/**
 * 配置解析等内部错误的记录
 */
public class ErrorLogBean {

    public String positionId;

    public String rawData;

    public String message;
}
