/*
 * Receives WeChat authorization results and the account login that follows them.
 */
package com.obraren.sceneadsdk.base.beans.wx;

/**
 * 微信登录回调
 */
public interface IWxCallback {
    void loginCallback(WxUserLoginResult userLoginResult);

    void onWxLoginAuthorizeResult(WxLoginResult loginResult);
}
