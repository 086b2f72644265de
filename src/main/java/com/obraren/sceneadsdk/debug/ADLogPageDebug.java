/*
 * Builds the debug page rows, one switch per LogConfigE, and reads back the set of configs the
 * switches have disabled. The disabled set is kept as a string set of enum names in SPUtils
 * storage and written by LogSwitchSetting.
 */
package com.obraren.sceneadsdk.debug;

import com.blankj.utilcode.util.SPUtils;
import com.obraren.debugtools.model.subitem.DebugModelItemSwitchFac;
import com.obraren.debugtools.model.subitem.DebugModelItemSwitchFac.DebugModelItemSwitch;
import com.obraren.sceneadsdk.base.log.LogConfigE;

import codec.helper.strings.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 日志调试页：每个 LogConfigE 一个开关行，打开即禁用该类日志（LogSwitchSetting）
 */
public class ADLogPageDebug {

    public List<DebugModelItemSwitch> createItems() {
        List<DebugModelItemSwitch> items = new ArrayList<>();
        for (LogConfigE e : LogConfigE.values()) {
            // Each row is backed by its own LogSwitchSetting, which reads and writes that config's
            // state.
            items.add(DebugModelItemSwitchFac.initializeItem(new LogSwitchSetting(e)));
        }
        return items;
    }

    /**
     * 读取开关行保存的禁用集合（与 LogSwitchSetting 同一个 SP 文件与 key）
     */
    public static LogConfigE[] getDisabledConfigs() {
        // A missing set gives null, which yields an empty array.
        Set<String> names = SPUtils.getInstance(StringDecoder.decode("")).getStringSet(StringDecoder.decode(""), null);
        List<LogConfigE> configs = new ArrayList<>();
        if (names != null) {
            // The loop walks the enum rather than the stored names, so the result keeps
            // declaration order and ignores any stored name that is no longer a constant.
            for (LogConfigE e : LogConfigE.values()) {
                if (names.contains(e.name())) {
                    configs.add(e);
                }
            }
        }
        return configs.toArray(new LogConfigE[0]);
    }
}
