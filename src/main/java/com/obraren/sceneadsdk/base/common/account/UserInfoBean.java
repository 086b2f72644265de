/*
 * Mutable coin holder whose values default to 0; UserService fills it from the server's data
 * object through fastjson.
 */
package com.obraren.sceneadsdk.base.common.account;

/**
 * 用户信息：本次奖励的金币与当前金币
 */
public class UserInfoBean {

    private int awardCoin;
    private int userCoin;

    public int getAwardCoin() {
        return awardCoin;
    }

    public void setAwardCoin(int awardCoin) {
        this.awardCoin = awardCoin;
    }

    public int getUserCoin() {
        return userCoin;
    }

    public void setUserCoin(int userCoin) {
        this.userCoin = userCoin;
    }
}
