/*
 * Static helpers that log SDK errors through LogUtils. When a StatisticsAdBean is given, they also
 * write the code, message or filter reason onto it.
 */
package com.obraren.sceneadsdk;

import com.obraren.sceneadsdk.adcore.ad.statistics.bean.ErrorLogBean;
import com.obraren.sceneadsdk.adcore.ad.statistics.bean.StatisticsAdBean;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 记录 SDK 内部错误：配置解析失败、加载器创建失败、加载器被过滤的原因
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    /**
     * 配置数据解析等错误
     */
    public static void report(ErrorLogBean log) {
        // A null log entry is dropped without logging anything.
        if (log == null) {
            return;
        }
        LogUtils.loge(TAG, "positionId=" + log.positionId + " message=" + log.message + " rawData=" + log.rawData);
    }

    /**
     * 一次广告加载的错误，记到它的统计数据上
     */
    public static void report(StatisticsAdBean bean, int code, String message) {
        // A null bean still gets the error logged; only the bean update is skipped.
        if (bean != null) {
            bean.setErrorCode(code);
            bean.setErrorMsg(message);
        }
        LogUtils.loge(TAG, "code=" + code + " message=" + message);
    }

    /**
     * 加载器被过滤的原因
     */
    public static void markReason(StatisticsAdBean bean, int reason) {
        if (bean != null) {
            bean.setFilterReason(reason);
        }
        // Filter reasons go to the info log, not the error log.
        LogUtils.logi(TAG, "filtered, reason=" + reason);
    }
}
