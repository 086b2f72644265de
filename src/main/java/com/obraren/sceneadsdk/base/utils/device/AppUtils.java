/*
 * Starts the system package installer for an APK file that already exists on disk. The file is
 * turned into a URI, and the intent is passed to DeviceUtils.startActivity, which returns false
 * instead of throwing when nothing can handle it.
 */
package com.obraren.sceneadsdk.base.utils.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 安装 apk
 */
public class AppUtils {

    public static boolean installApk(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".sceneadsdk.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may be an Application rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return DeviceUtils.startActivity(context, intent);
    }
}
