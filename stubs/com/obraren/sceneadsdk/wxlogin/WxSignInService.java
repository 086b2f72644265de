// Stand-in for the SDK's WeChat sign-in service (the WeChat authorisation and the account server behind it are not
// part of this project, and no WeChat app runs here). It answers with the user the run gives in the system property
// hongbao.wx.user (a WxLoginResult JSON: openId, unionId, resultCode 1, userInfo{nickName,...}); with none given, or
// one that does not parse, the sign-in fails. The signed-in user is kept until signOut.
package com.obraren.sceneadsdk.wxlogin;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obraren.sceneadsdk.base.beans.wx.WxLoginResult;

public final class WxSignInService {
    public static final String USER_PROPERTY = "hongbao.wx.user";
    private static WxLoginResult signedIn;

    private WxSignInService() {
    }

    public static WxLoginResult signIn() {
        String user = System.getProperty(USER_PROPERTY);
        WxLoginResult result = null;
        try {
            result = TextUtils.isEmpty(user) ? null : new Gson().fromJson(user, WxLoginResult.class);
        } catch (RuntimeException e) {
            result = null;
        }
        if (result == null) {
            result = new WxLoginResult();
            result.setErrMsg("wechat sign-in failed");
        }
        signedIn = result.isSuccess() ? result : null;
        return result;
    }

    public static void signOut() {
        signedIn = null;
    }
}
