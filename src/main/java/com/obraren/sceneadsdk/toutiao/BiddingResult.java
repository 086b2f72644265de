/*
 * Response model that fastjson fills in BiddingApi: the bid adm, price, error code and message,
 * and the loss and win notification URL lists.
 */
package com.obraren.sceneadsdk.toutiao;

import java.util.List;

/**
 * 穿山甲服务端竞价的结果
 */
public class BiddingResult {

    /** 竞价成功时的广告 adm，为空表示没有出价 */
    public String bidToken;

    /** 出价，单位元 */
    public String price;

    public String errorCode;

    public String errorMessage;

    /** 竞败通知地址 */
    public List<String> lossUrls;

    /** 竞胜通知地址 */
    public List<String> winUrls;
}
