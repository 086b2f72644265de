/*
 * Holds one ad slot code, which has a getter only and no setter.
 */
package com.quavonex.hongbao.def;

/**
 * rewardads 配置中的一个激励视频广告位
 */
public class RewardAdCode {

    private String code;

    public String getCode() {
        return code;
    }
}
