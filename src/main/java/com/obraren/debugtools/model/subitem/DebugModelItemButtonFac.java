/*
 * Wraps an ISettingButton in a DebugModelItemButton through the static initializeItem factory. The
 * package-private constructor keeps creation within this package, and the getter hands back the
 * same setting, so a row can read its title and forward clicks with a Context.
 */
package com.obraren.debugtools.model.subitem;

import android.content.Context;

/**
 * 按钮项
 */
public class DebugModelItemButtonFac {

    public static DebugModelItemButton initializeItem(DebugModelItemButton.ISettingButton setting) {
        return new DebugModelItemButton(setting);
    }

    public static class DebugModelItemButton {

        private final ISettingButton setting;

        DebugModelItemButton(ISettingButton setting) {
            this.setting = setting;
        }

        public ISettingButton getIDebugModelItemSetting() {
            return setting;
        }

        public interface ISettingButton {
            String showTitle();

            void onClick(Context context);
        }
    }
}
