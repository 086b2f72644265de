/*
 * Thin wrappers over android.util.Log that write output only while AdCoreConfig reports debug
 * mode. accept decides, for every level, whether a tag is written at all. A tag that contains the
 * value of any LogConfigE is written only if LogFilter still counts it as enabled. The debug page
 * (LogSwitchSetting) updates that filter.
 */
package com.obraren.sceneadsdk.base.utils.log;

import android.text.TextUtils;
import android.util.Log;

import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.log.LogConfigE;
import com.obraren.sceneadsdk.base.log.LogFilter;

/**
 * SDK 日志：调试模式下输出；tag 带有 LogConfigE 配置值时由 LogFilter 过滤
 */
public class LogUtils {

    /**
     * This tag is used whenever the caller passes a null or empty tag.
     */
    private static final String DEFAULT_TAG = "SceneAdSdk";

    public static boolean isLogEnable() {
        return AdCoreConfig.isDebug();
    }

    /**
     * Returns the tag to log under, or null to drop the message. For example, with debug on, a
     * null tag becomes DEFAULT_TAG. A tag that contains no config value is always kept. A tag that
     * contains one is decided by LogFilter alone.
     */
    private static String accept(String tag) {
        if (!isLogEnable()) {
            return null;
        }
        String t = TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
        for (LogConfigE config : LogConfigE.values()) {
            if (t.contains(config.getValue())) {
                // The loop stops at the first config value found in the tag, so any later values
                // never affect the result.
                return LogFilter.getInstance().containsEnabledConfig(t) ? t : null;
            }
        }
        return t;
    }

    public static void logi(String tag, String msg) {
        String t = accept(tag);
        // String.valueOf prints a null message as the text "null" instead of passing null to Log.
        if (t != null) Log.i(t, String.valueOf(msg));
    }

    public static void logd(String tag, String msg) {
        String t = accept(tag);
        if (t != null) Log.d(t, String.valueOf(msg));
    }

    public static void logv(String tag, String msg) {
        String t = accept(tag);
        if (t != null) Log.v(t, String.valueOf(msg));
    }

    public static void logw(String tag, String msg) {
        String t = accept(tag);
        if (t != null) Log.w(t, String.valueOf(msg));
    }

    public static void loge(String tag, String msg) {
        String t = accept(tag);
        if (t != null) Log.e(t, String.valueOf(msg));
    }

    public static void loge(String tag, Throwable e) {
        String t = accept(tag);
        // The throwable's toString becomes the message, and its stack trace is passed so Log
        // prints it.
        if (t != null) Log.e(t, String.valueOf(e), e);
    }
}
