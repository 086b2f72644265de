/*
 * Serializable data for a reward dialog: how many awards remain, which style to use when none
 * remain, the coin amount and launch JSON for a jump. All fields start at 0 or null.
 */
package com.obraren.sceneadsdk.base.beans;

import java.io.Serializable;

/**
 * 奖励弹窗数据：剩余可领次数、次数用完时的弹窗样式、奖励数、跳转参数（launch json）
 */
public class AdModuleExcitationBean implements Serializable {

    private int usableAwardCount;
    private int bouncedStyle;
    private int awardCoin;
    /**
     * Launch JSON as raw text; it is stored unparsed.
     */
    private String jumpParam;

    public int getUsableAwardCount() {
        return usableAwardCount;
    }

    public void setUsableAwardCount(int usableAwardCount) {
        this.usableAwardCount = usableAwardCount;
    }

    public int getBouncedStyle() {
        return bouncedStyle;
    }

    public void setBouncedStyle(int bouncedStyle) {
        this.bouncedStyle = bouncedStyle;
    }

    public int getAwardCoin() {
        return awardCoin;
    }

    public void setAwardCoin(int awardCoin) {
        this.awardCoin = awardCoin;
    }

    public String getJumpParam() {
        return jumpParam;
    }

    public void setJumpParam(String jumpParam) {
        this.jumpParam = jumpParam;
    }
}
