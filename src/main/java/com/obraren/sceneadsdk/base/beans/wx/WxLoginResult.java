/*
 * Holds the outcome of a WeChat authorization; isSuccess counts only a resultCode of exactly 1 as
 * success, and a missing code as failure.
 */
package com.obraren.sceneadsdk.base.beans.wx;

/**
 * 微信授权登录结果：resultCode 为 1 时成功
 */
public class WxLoginResult {

    private String accessToken;
    private String openId;
    private Integer expireIn;
    private UserInfo userInfo;
    private String unionId;
    private Integer resultCode;
    private Boolean hasBindBefore;
    private String errMsg;

    public boolean isSuccess() {
        // The null check comes first because resultCode is an Integer, and unboxing null for the
        // comparison would throw NullPointerException.
        return resultCode != null && resultCode == 1;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getOpenId() {
        return openId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        // The text leaves out accessToken, expireIn, userInfo and hasBindBefore.
        return "WxLoginResult{openId='" + openId + "', unionId='" + unionId + "', resultCode=" + resultCode
                + ", errMsg='" + errMsg + "'}";
    }

    public static class UserInfo {
        private String iconUrl;
        private String nickName;
        private Integer sex;

        public String getNickName() {
            return nickName;
        }
    }
}
