/*
 * Wraps an ISettingChange through initializeItem, which is the only way to build the item from
 * outside the package. The setting supplies the row title, the selection dialog's title, the list
 * of ExpandItem options and the current-value text. It receives the chosen ExpandItem together
 * with a Context in onChangeValue.
 */
package com.obraren.debugtools.model.subitem;

import android.content.Context;

import java.util.List;

/**
 * 切换项：标题 + 当前值 + 切换按钮，点击后在 SelectDialog 中选择
 */
public class DebugModelItemChangeFac {

    public static DebugModelItemChange initializeItem(DebugModelItemChange.ISettingChange setting) {
        return new DebugModelItemChange(setting);
    }

    public static class DebugModelItemChange {

        private final ISettingChange setting;

        DebugModelItemChange(ISettingChange setting) {
            this.setting = setting;
        }

        public ISettingChange getIDebugModelItemSetting() {
            return setting;
        }

        public interface ISettingChange {
            String showTitle();

            /** 选择弹窗的标题 */
            String changePageTitle();

            /** 可选项 */
            List<ExpandItem> defaultValue();

            /** 当前值的展示文本 */
            String defaultChange();

            void onChangeValue(Context context, ExpandItem item);
        }
    }
}
