// Stand-in for Kuaishou's SDK entry (com.kwad.sdk.api.KsAdSDK): no network. init() with an app id starts the SDK on
// the main looper (the start completes on the looper's next turn); until it has, getLoadManager() is null, which
// callers read as "not initialised".
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class KsAdSDK {
    private static volatile KsLoadManager loadManager;

    private KsAdSDK() {
    }

    public static boolean init(Context context, SdkConfig config) {
        if (context == null || config == null || TextUtils.isEmpty(config.appId)) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loadManager == null) {
                loadManager = new KsLoadManager(config.appId);
            }
        });
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
