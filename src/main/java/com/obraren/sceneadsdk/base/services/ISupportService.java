/*
 * Entry points that open the support module's screens: withdrawal, wheel, sign-in, idiom answer,
 * new-user and general dialogs.
 */
package com.obraren.sceneadsdk.base.services;

import android.content.Context;
import android.content.Intent;

import com.obraren.sceneadsdk.base.common.model.StringPair;

/**
 * 支持模块（提现、转盘、签到、答题等页面）的服务
 */
public interface ISupportService {

    void LaunchGeneralDialog(Context context, int type, String title, StringPair pairGroup);

    void launchIdiomAnswer(Context context, Intent intent);

    void showSignInDialog(String configJson, StringPair stringPair);

    void openWheel(Context context, Intent intent);

    void launchWithdrawActivity(Context context);

    void showZjtxNewUserDialog(String entranceId);

    void openSignFuliActivity(Context context, Intent intent);
}
