/*
 * Tracks downloaded apps that are not yet installed, keyed by package name, in one process-wide
 * instance. scan adds the given app, then prunes every entry whose app is now installed or whose
 * package file is gone.
 */
package com.obraren.sceneadsdk.adcore.installReminder;

import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.adcore.installReminder.data.InstallAppData;
import com.obraren.sceneadsdk.base.utils.device.DeviceUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 安装提醒：记下已下载、尚未安装的应用；已安装或安装包不在的从记录中移除
 */
public class InstallReminderManager {

    private static final InstallReminderManager INSTANCE = new InstallReminderManager();

    /**
     * Keyed by package name, so a second record for the same package replaces the first;
     * ConcurrentHashMap also lets scan remove entries while iterating over the values.
     */
    private final Map<String, InstallAppData> pending = new ConcurrentHashMap<>();

    public static InstallReminderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adding happens before pruning, so the app just passed in is dropped in the same call if it
     * is already installed, has a null path or its file is missing. A null argument or a null
     * package name only prunes.
     */
    public void scan(InstallAppData data) {
        if (data != null && data.getPackageName() != null) {
            pending.put(data.getPackageName(), data);
        }
        for (InstallAppData app : pending.values()) {
            // An entry stays only when the app is absent and its path names an existing regular
            // file; a directory at that path also causes removal.
            if (DeviceUtils.isAppInstalled(AdCoreConfig.getContext(), app.getPackageName())
                    || app.getFilePath() == null || !new File(app.getFilePath()).isFile()) {
                pending.remove(app.getPackageName());
            }
        }
    }
}
