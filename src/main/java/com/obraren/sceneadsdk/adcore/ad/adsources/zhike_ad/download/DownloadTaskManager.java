/*
 * Eagerly created singleton holding a thread-safe set of package names. recordPackage ignores
 * null, and recording the same name twice keeps one entry.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 记录下载过的应用包名
 */
public class DownloadTaskManager {

    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    private final Set<String> packages = Collections.synchronizedSet(new HashSet<String>());

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    public void recordPackage(String packageName) {
        if (packageName != null) {
            packages.add(packageName);
        }
    }
}
