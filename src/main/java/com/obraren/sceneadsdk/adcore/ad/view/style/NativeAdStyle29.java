/*
 * Style 29 layout with a countdown and one app-info line for download ads. Each app-info setter
 * stores its part and rebuilds the whole line, so the four setters can be called in any order or
 * repeatedly.
 */
package com.obraren.sceneadsdk.adcore.ad.view.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;

/**
 * 信息流/插屏的自渲染样式，带下载类广告的应用信息（版本、开发者、隐私协议、权限）
 */
public class NativeAdStyle29 extends BaseNativeAdRender implements IInteractionAdRender {

    /**
     * Null until its setter runs; null and empty parts are left out of the info line.
     */
    private String appVersionName;
    private String appAuthorName;
    private String appPrivacyAgreement;
    private String appPermissions;

    public NativeAdStyle29(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.sceneadsdk_native_ad_style_29;
    }

    @Override
    public TextView getCountdownTV() {
        return getAdContainer().findViewById(R.id.sceneadsdk_ad_countdown);
    }

    @Override
    public void renderCountdownTime(int time) {
        TextView countdown = getCountdownTV();
        if (countdown != null) {
            // A time of zero or less hides the countdown, though its text is still updated.
            countdown.setVisibility(time > 0 ? View.VISIBLE : View.GONE);
            countdown.setText(String.valueOf(time));
        }
    }

    public void setAdAppVersionName(String versionName) {
        appVersionName = versionName;
        renderAppInfo();
    }

    public void setAdAppAuthorName(String authorName) {
        appAuthorName = authorName;
        renderAppInfo();
    }

    public void setAdAppPrivacyAgreement(String privacyAgreement) {
        appPrivacyAgreement = privacyAgreement;
        renderAppInfo();
    }

    public void setAdAppPermissions(String permissions) {
        appPermissions = permissions;
        renderAppInfo();
    }

    private void renderAppInfo() {
        TextView info = getAdContainer().findViewById(R.id.sceneadsdk_ad_app_info);
        if (info == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        // Fixed order of version, author, privacy, permissions, with " | " only between non-empty
        // parts: version "1.2", an empty author and privacy "P" give "1.2 | P".
        for (String part : new String[]{appVersionName, appAuthorName, appPrivacyAgreement, appPermissions}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append(" | ");
                }
                text.append(part);
            }
        }
        info.setText(text);
        // Hidden when every part is empty.
        info.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
