/*
 * Read-only external game entry. It has getters only, so each field stays null unless something
 * sets it reflectively.
 */
package com.quavonex.hongbao.def;

/**
 * 外部游戏信息：下载地址、包名、名称
 */
public class OutGameBean {

    private String download_url;
    private String appid;
    private String title;

    public String getDownload_url() {
        return download_url;
    }

    public String getAppid() {
        return appid;
    }

    public String getTitle() {
        return title;
    }
}
