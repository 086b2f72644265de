/*
 * Wraps an ISettingEdit through initializeItem. The setting provides the row title, the current
 * value, the button label and the input dialog's title, and onChangeValue receives the typed
 * string together with a Context.
 */
package com.obraren.debugtools.model.subitem;

import android.content.Context;

/**
 * 编辑项：标题 + 内容 + 按钮，点击后在 EditItemDialog 中输入
 */
public class DebugModelItemEditFac {

    public static DebugModelItemEdit initializeItem(DebugModelItemEdit.ISettingEdit setting) {
        return new DebugModelItemEdit(setting);
    }

    public static class DebugModelItemEdit {

        private final ISettingEdit setting;

        DebugModelItemEdit(ISettingEdit setting) {
            this.setting = setting;
        }

        public ISettingEdit getIDebugModelItemSetting() {
            return setting;
        }

        public interface ISettingEdit {
            String showTitle();

            String defaultValue();

            String rightButtonShow();

            String editDialogTitleShow();

            /** 返回 true 表示接受该值 */
            boolean onChangeValue(Context context, String value);
        }
    }
}
