/*
 * Coin and user-info operations against the backend; addCoin and getUserInfoFromNet take a
 * NetCallback, which may be null, while subtractCoin takes no callback.
 */
package com.obraren.sceneadsdk.base.services;

import com.obraren.sceneadsdk.base.common.account.UserInfoBean;
import com.obraren.sceneadsdk.base.common.model.StringPair;
import com.obraren.sceneadsdk.base.net.NetCallback;

/**
 * 用户服务：金币增减、用户信息，结果以 UserEvent 经 EventBus 发出
 */
public interface IUserService {

    void addCoin(int isOrder, int amount, String reason, NetCallback<UserInfoBean> callback);

    void getUserInfoFromNet(NetCallback<UserInfoBean> callback);

    void subtractCoin(int isOrder, int amount, String reason);

    void addJddFirstCoin(StringPair firstCoin);
}
