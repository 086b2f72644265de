/*
 * One debug switch row for a single LogConfigE. The switch is on when that config's logging is
 * disabled. Each toggle rewrites the stored set of disabled names, then pushes the full disabled
 * list to LogFilter, so the filter always matches what is stored.
 */
package com.obraren.sceneadsdk.debug;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.obraren.debugtools.model.subitem.DebugModelItemSwitchFac;
import com.obraren.sceneadsdk.base.log.LogConfigE;
import com.obraren.sceneadsdk.base.log.LogFilter;

import codec.helper.strings.StringDecoder;

import java.util.HashSet;
import java.util.Set;

class LogSwitchSetting implements DebugModelItemSwitchFac.DebugModelItemSwitch.ISettingSwitch {
    final LogConfigE logConfigE;

    LogSwitchSetting(LogConfigE logConfigE) {
        this.logConfigE = logConfigE;
    }

    @Override
    public boolean defaultValue() {
        // The switch starts on when LogFilter does not count this config's value as enabled, so on
        // means muted.
        return !LogFilter.getInstance().containsEnabledConfig(this.logConfigE.getValue());
    }

    @Override
    public void onChangeValue(Context context, boolean isOpen) {
        Set<String> allDisableLogValues = SPUtils.getInstance(StringDecoder.decode("")).getStringSet(StringDecoder.decode(""), null);
        if (allDisableLogValues == null) {
            allDisableLogValues = new HashSet<>();
        }
        // The set is copied because a set returned by SharedPreferences must not be changed in
        // place; editing it directly could leave the stored value unchanged.
        allDisableLogValues = new HashSet<>(allDisableLogValues);
        if (isOpen) {
            // Switching on adds this config's name, and switching off removes it. Adding a name
            // already present, or removing a missing one, changes nothing.
            allDisableLogValues.add(this.logConfigE.name());
        } else {
            allDisableLogValues.remove(this.logConfigE.name());
        }
        // The true flag asks SPUtils to commit synchronously, so the write has finished before the
        // set is read back on the next line.
        SPUtils.getInstance(StringDecoder.decode("")).put(StringDecoder.decode(""), allDisableLogValues, true);
        // The filter is rebuilt from storage rather than from the local set, so both sides read
        // the same data.
        LogFilter.getInstance().disableConfigs(ADLogPageDebug.getDisabledConfigs());
    }

    @Override
    public String showTitle() {
        // The title shows the enum name and its description on two lines.
        return this.logConfigE.name() + "\n" + this.logConfigE.getDesc();
    }

    @Override
    public boolean canClick() {
        return true;
    }
}
