/*
 * Data holder for a WeChat login result: access token, open id, expiry, union id, result code, a
 * bind flag and a nested UserInfoDTO with icon url, nickname and sex. Getters and setters copy
 * values through unchanged. All fields are objects or boxed types, so each stays null until set,
 * and unboxing a null Integer or Boolean throws.
 */
package com.quavonex.hongbao.def;

public class WxUserInfoBean {

    private String     accessToken;
    private String     openId;
    /**
     * Boxed Integer; it is null when unset, so it must be checked before arithmetic on it.
     */
    private Integer    expireIn;

    private UserInfoDTO userInfo;
    private String      unionId;
    private Integer     resultCode;
    /**
     * Boolean, not boolean; using a null value directly in an if throws NullPointerException.
     */
    private Boolean     hasBindBefore;

    public String getAccessToken() {
        return accessToken;
    }

    public Integer getExpireIn() {
        return expireIn;
    }

    public String getOpenId() {
        return openId;
    }

    public Boolean getHasBindBefore() {
        return hasBindBefore;
    }

    public Integer getResultCode() {
        return resultCode;
    }

    public String getUnionId() {
        return unionId;
    }

    /**
     * May be null, so guard it before reading nickname or icon.
     */
    public UserInfoDTO getUserInfo() {
        return userInfo;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpireIn(Integer expireIn) {
        this.expireIn = expireIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setHasBindBefore(Boolean hasBindBefore) {
        this.hasBindBefore = hasBindBefore;
    }

    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUserInfo(UserInfoDTO userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Static nested, so it can be created without an outer WxUserInfoBean.
     */
    public static class UserInfoDTO {
        private String iconUrl;
        private String nickName;
        /**
         * Boxed Integer, so an unset sex reads null rather than 0.
         */
        private Integer sex;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public Integer getSex() {
            return sex;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setSex(Integer sex) {
            this.sex = sex;
        }
    }
}
