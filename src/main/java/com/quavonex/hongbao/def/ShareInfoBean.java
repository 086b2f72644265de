/*
 * Read-only share details with getters only. toString wraps each field in quotes, so a null field
 * prints as 'null' inside the quotes, which keeps log output unambiguous.
 */
package com.quavonex.hongbao.def;

/**
 * 分享信息：二维码链接、平台、文案
 */
public class ShareInfoBean {

    private String qrcodeUrl;
    private String platform;
    private String query;

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public String toString() {
        return "ShareInfoBean{qrcodeUrl='" + qrcodeUrl + "', platform='" + platform + "', query='" + query + "'}";
    }
}
