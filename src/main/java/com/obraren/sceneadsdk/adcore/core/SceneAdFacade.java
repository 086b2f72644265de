/*
 * Wraps the user service for coin and user-info calls and turns the UserEvent replies on EventBus
 * into calls on one observer. Requests go out with no callback, so their results come back only as
 * events, handled on the main thread. The constructor registers with EventBus, and onDestroy must
 * be called to unregister.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.content.Context;

import common.helper.strings.StringDecoder;

import com.obraren.sceneadsdk.base.common.account.UserEvent;
import com.obraren.sceneadsdk.base.common.account.UserInfoBean;
import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneAdFacade {

    private ISceneAdObserver observer;

    private IUserService userService;

    public SceneAdFacade(Context context, ISceneAdObserver observer) {
        this.observer = observer;
        // Until onDestroy runs, the bus keeps this instance reachable and keeps delivering events
        // to it.
        EventBus.getDefault().register(this);

        userService = ServiceLocator.get(IUserService.class);
    }

    public void addCoin(int isOrder, int amount, String reason) {
        userService.addCoin(isOrder, amount, reason, null);
    }

    public void getUserInfo() {
        userService.getUserInfoFromNet(null);
    }

    /**
     * Eventbus的method，接收消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(UserEvent event) {
        if(event == null) return;

        if(observer == null) return;

        int what = event.getWhat();

        LogUtils.logd(null, StringDecoder.decode("") + what);

        // The event data type depends on the code: 2, 12 and 22 carry a UserInfoBean, 13 carries a
        // String message, and nothing is read for 23. Other codes are ignored, and a mismatched
        // data type throws ClassCastException.
        switch (what) {
            case 2:
                UserInfoBean userInfoBean = (UserInfoBean) event.getData();
                observer.userStateReturned(userInfoBean);
                break;
            case 12:
                UserInfoBean addCoinResult = (UserInfoBean) event.getData();
                observer.onAddCoinSucceed(addCoinResult.getAwardCoin());
                observer.onCoinChanged(addCoinResult.getUserCoin());
                break;
            case 13:
                String message = (String) event.getData();
                observer.onAddCoinFailed(message);
                break;
            case 22:
                // Success is reported before the new balance, the same order as the add path.
                observer.onMinusCoinSucceed();
                UserInfoBean minusCoinResult = (UserInfoBean) event.getData();
                observer.onCoinChanged(minusCoinResult.getUserCoin());
                break;
            case 23:
                observer.onMinusCoinFailed();
                break;
            default:
                break;
        }
    }

    public void minusCoin(int isOrder, int amount, String reason) {
        userService.subtractCoin(isOrder, amount, reason);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }
}
