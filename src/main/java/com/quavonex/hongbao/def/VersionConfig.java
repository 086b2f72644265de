/*
 * Version details that implement Serializable so they can travel as an Intent extra, which is how
 * UpdateActivity receives them. isForceUpdate is a String, and UpdateActivity treats only the
 * exact value "1" as forced. Any other value, including null, counts as optional.
 */
package com.quavonex.hongbao.def;

import java.io.Serializable;

/**
 * 远程版本配置（update 对象）
 */
public class VersionConfig implements Serializable {

    private String gameid;
    private int versionCode;
    private String packageName;
    private String isForceUpdate;

    public String getGameid() {
        return gameid;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    @Override
    public String toString() {
        return "VersionConfig{gameid='" + gameid + "', versionCode=" + versionCode + ", packageName='" + packageName
                + "', isForceUpdate='" + isForceUpdate + "'}";
    }
}
