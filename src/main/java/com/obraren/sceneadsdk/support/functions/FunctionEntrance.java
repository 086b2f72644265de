/*
 * Opens the agreement, privacy-policy and feedback pages. Each URL is read from a string resource
 * and fired as an ACTION_VIEW intent, so whatever app handles the URL shows the page.
 */
package com.obraren.sceneadsdk.support.functions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obraren.sceneadsdk.R;

/**
 * 功能页入口：用户协议、隐私政策、用户反馈页（网址来自应用配置）
 */
public class FunctionEntrance {

    public static void launchAgreementPage(Context context) {
        openPage(context, context.getString(R.string.sceneadsdk_agreement_url));
    }

    public static void launchPolicyPage(Context context) {
        openPage(context, context.getString(R.string.sceneadsdk_policy_url));
    }

    public static void launchUserFeedBackActivity(Context context) {
        openPage(context, context.getString(R.string.sceneadsdk_feedback_url));
    }

    private static void openPage(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context, such as the application, start the viewer.
        // startActivity throws ActivityNotFoundException if no app handles the URL.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
