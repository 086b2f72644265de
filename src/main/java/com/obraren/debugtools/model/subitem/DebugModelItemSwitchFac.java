/*
 * Wraps an ISettingSwitch through initializeItem. The setting gives the title, the current on/off
 * state through defaultValue and a canClick flag. onChangeValue receives the new state together
 * with a Context.
 */
package com.obraren.debugtools.model.subitem;

import android.content.Context;

/**
 * 开关项：标题 + 开关图标
 */
public class DebugModelItemSwitchFac {

    public static DebugModelItemSwitch initializeItem(DebugModelItemSwitch.ISettingSwitch setting) {
        return new DebugModelItemSwitch(setting);
    }

    public static class DebugModelItemSwitch {

        private final ISettingSwitch setting;

        DebugModelItemSwitch(ISettingSwitch setting) {
            this.setting = setting;
        }

        public ISettingSwitch getIDebugModelItemSetting() {
            return setting;
        }

        public interface ISettingSwitch {
            String showTitle();

            boolean defaultValue();

            boolean canClick();

            void onChangeValue(Context context, boolean isOpen);
        }
    }
}
