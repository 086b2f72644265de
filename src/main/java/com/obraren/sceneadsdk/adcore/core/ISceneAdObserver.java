/*
 * Callbacks that report the user's state and the outcome of adding or removing coins, with the
 * award or new balance where known.
 */
package com.obraren.sceneadsdk.adcore.core;

import com.obraren.sceneadsdk.base.common.account.UserInfoBean;

/**
 * SceneAdFacade 的回调
 */
public interface ISceneAdObserver {

    void userStateReturned(UserInfoBean userInfoBean);

    void onAddCoinSucceed(int awardCoin);

    void onCoinChanged(int userCoin);

    void onAddCoinFailed(String message);

    void onMinusCoinSucceed();

    void onMinusCoinFailed();
}
