/*
 * Builds the SDK's cache paths under the app cache directory, or under the JVM temp directory when
 * no context is set.
 */
package com.obraren.sceneadsdk.base.common;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;

import java.io.File;

/**
 * SDK 的存储目录
 */
public class StorageConstants {

    private static String root() {
        Context context = AdCoreConfig.getContext();
        File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        return base.getPath() + File.separator + "sceneadsdk" + File.separator;
    }

    public static class CacheDirectories {
        /**
         * Computed once, when CacheDirectories is first loaded, so a context set later does not
         * move it; only the path is built, and no directory is created here.
         */
        public static final String IMAGE_CACHE_DIR = root() + "image_cache";
    }
}
