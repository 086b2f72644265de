/*
 * Sets up the Universal Image Loader singleton. It uses an unlimited disk cache in a fixed
 * directory with custom file naming, and a downloader that returns null instead of throwing on
 * network IOException. getDisplayOptions hands out one shared options object with memory and disk
 * caching on. The library expects init to run before ImageLoader displays images.
 */
package com.obraren.sceneadsdk.base.net.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.obraren.sceneadsdk.base.common.StorageConstants;
import com.obraren.sceneadsdk.base.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import codec.strings.core.StringDecoder;

/**
 * <pre>
 *     desc   : ImageLoader配置类
 * </pre>
 */
public class ImageLoaderSetup {

    private static final DisplayImageOptions displayOptions;

    static {
        // Built once in the static initialiser; every caller of getDisplayOptions gets this same
        // instance.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();
    }

    /**
     * 获取DisplayOption, 用于显示图片
     */
    public static DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }

    /**
     * 初始化
     * @param context 上下文
     */
    public static void init(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        String cacheDir = StorageConstants.CacheDirectories.IMAGE_CACHE_DIR;
        ImageLoaderConfiguration.Builder configurationBuilder = new ImageLoaderConfiguration.Builder(context);
        // No size limit is set, and the reserve directory is null.
        configurationBuilder.diskCache(new UnlimitedDiskCache(new File(cacheDir),
                null, new HashCodeFileNameGenerator() {

            @Override
            public String generate(String imageUri) {
                // Every null or empty URI maps to the same decoded name, so they all share one
                // cache file.
                if (imageUri == null || TextUtils.isEmpty(imageUri)) {
                    return StringDecoder.decode("");
                }
                // Takes the last path segment, e.g. "pic.png" from ".../a/b/pic.png"; it can be
                // null when the URI has no path.
                String name = Uri.parse(imageUri).getLastPathSegment();
                if (name != null) {
                    String realName = FileUtils.parseFileName(name);
                    // When parseFileName gives a non-null result that differs from the segment,
                    // the raw segment is appended after the hash and a separator. Otherwise only
                    // the hash plus a decoded suffix is used.
                    if (realName != null && !realName.equals(name)) {
                        return super.generate(imageUri) + StringDecoder.decode("") + name;
                    }
                }
                return super.generate(imageUri) + StringDecoder.decode("");
            }
        }));
        configurationBuilder
                .imageDownloader(new BaseImageDownloader(context) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) {
                        try {
                            // A network IOException is swallowed, and the loader gets a null
                            // stream instead.
                            return super.getStreamFromNetwork(imageUri, extra);
                        } catch (IOException e) {
                            return null;
                        }
                    }
                });
        imageLoader.init(configurationBuilder.build());
        // The cache directory is checked only after the loader has been initialised.
        FileUtils.checkDirectory(cacheDir);
    }
}
