/*
 * Wraps an ISettingCopy and adds a single UpdateListener slot, so the owner of the setting can ask
 * the bound view to refresh. Calling update() before any listener is set does nothing, and setting
 * a new listener replaces the previous one.
 */
package com.obraren.debugtools.model.subitem;

/**
 * 可复制项：标题 + 内容 + 复制按钮
 */
public class DebugModelItemCopyFac {

    public static DebugModelItemCopy initializeItem(DebugModelItemCopy.ISettingCopy setting) {
        return new DebugModelItemCopy(setting);
    }

    public static class DebugModelItemCopy {

        private final ISettingCopy setting;
        /**
         * Null until a view registers; only one listener is kept.
         */
        private UpdateListener updateListener;

        DebugModelItemCopy(ISettingCopy setting) {
            this.setting = setting;
        }

        public ISettingCopy getIDebugModelItemSetting() {
            return setting;
        }

        public void setUpdateListener(UpdateListener updateListener) {
            this.updateListener = updateListener;
        }

        /**
         * 设置的值变化后调用，控件重新读取标题和内容
         */
        public void update() {
            if (updateListener != null) {
                updateListener.onUpdate();
            }
        }

        public interface UpdateListener {
            void onUpdate();
        }

        public interface ISettingCopy {
            String showTitle();

            String defaultValue();
        }
    }
}
