/*
 * A process-wide singleton decides whether a log message passes: it does when the message contains
 * the value of any enabled LogConfigE. The enabled set starts as a copy of the defaults.
 * disableConfigs rebuilds it from the defaults on every call, so only the latest list of disabled
 * configs takes effect.
 */
package com.obraren.sceneadsdk.base.log;

import java.util.HashSet;
import java.util.Set;

/**
 * <pre>
 *     desc   : 按照log消息中包含的配置值过滤logcat消息
 * </pre>
 */
public class LogFilter {

    /**
     * Changed by disableConfigs and iterated by containsEnabledConfig.
     */
    private final Set<LogConfigE> enabledConfigs = new HashSet<>();

    private static final Set<LogConfigE> DEFAULT_CONFIGS = new HashSet<>();

    static {
        //定义默认的输出配置
        DEFAULT_CONFIGS.add(LogConfigE.USER_TAG);
        DEFAULT_CONFIGS.add(LogConfigE.AD_LOAD);
        DEFAULT_CONFIGS.add(LogConfigE.HIGH_ECPM);
        DEFAULT_CONFIGS.add(LogConfigE.AD_SOURCE);
        DEFAULT_CONFIGS.add(LogConfigE.AD_STATIST_LOG);
        DEFAULT_CONFIGS.add(LogConfigE.AD_STAT_UPLOAD_TAG);
        DEFAULT_CONFIGS.add(LogConfigE.RECORD_AD_SHOW_COUNT);
        DEFAULT_CONFIGS.add(LogConfigE.NET_REQUEST);
        DEFAULT_CONFIGS.add(LogConfigE.INNER_SENSORS_DATA);
        DEFAULT_CONFIGS.add(LogConfigE.WIND_CONTROL);
        DEFAULT_CONFIGS.add(LogConfigE.BEHAVIOR);
        DEFAULT_CONFIGS.add(LogConfigE.PLUGIN);
        DEFAULT_CONFIGS.add(LogConfigE.PUSH);
        DEFAULT_CONFIGS.add(LogConfigE.AD_LOADER_INTERCEPT);
    }

    private LogFilter() {
        enabledConfigs.addAll(DEFAULT_CONFIGS);
    }

    /**
     * The JVM initialises Holder on the first getInstance call, so the single instance is built
     * lazily exactly once.
     */
    private static class Holder {
        private static final LogFilter INSTANCE = new LogFilter();
    }

    public static LogFilter getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 禁用指定配置项
     *
     * @param configs 指定配置项
     */
    public void disableConfigs(LogConfigE[] configs) {
        // Reset first so that disables do not pile up: calling with [AD_LOAD] and then with [PUSH]
        // leaves AD_LOAD enabled again, and a null array restores every default.
        enabledConfigs.clear();
        enabledConfigs.addAll(DEFAULT_CONFIGS);
        if (configs != null) {
            for (LogConfigE config : configs) {
                enabledConfigs.remove(config);
            }
        }
    }

    /**
     * Uses a plain substring match and returns on the first hit; a null message, or an empty
     * enabled set, gives false.
     */
    public boolean containsEnabledConfig(String msg) {
        if (msg == null) {
            return false;
        }
        for (LogConfigE config : enabledConfigs) {
            if (msg.contains(config.getValue())) {
                return true;
            }
        }
        return false;
    }
}
