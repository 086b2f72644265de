/*
 * Holds the nature-user flag parsed from the activation response by fastjson; a missing field
 * leaves it false.
 */
package com.obraren.sceneadsdk.deviceActivate;

/**
 * 激活应答：是否自然用户
 */
public class PrejudgeNatureBean {

    private boolean natureUser;

    public boolean isNatureUser() {
        return natureUser;
    }

    public void setNatureUser(boolean natureUser) {
        this.natureUser = natureUser;
    }
}
