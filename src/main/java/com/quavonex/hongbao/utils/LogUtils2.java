/*
 * Thin wrapper over android.util.Log with one fixed tag. Every level checks the public logEnabled
 * flag, which any code can change at runtime. String.valueOf turns a null message into the text
 * "null" rather than failing.
 */
package com.quavonex.hongbao.utils;

import android.util.Log;

/**
 * 应用日志，logEnabled 为 false 时不输出
 */
public class LogUtils2 {
    private static final String TAG = "hongbao";
    public static boolean logEnabled = true;

    public static void debug(String msg) {
        if (logEnabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (logEnabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (logEnabled) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    /**
     * Same as debug; logs at debug level.
     */
    public static void log(String msg) {
        debug(msg);
    }
}
