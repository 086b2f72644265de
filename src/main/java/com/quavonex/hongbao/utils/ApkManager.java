/*
 * Downloads an APK with OkHttp into the app's external downloads folder and reports progress and
 * outcome through a listener. Every asynchronous callback is posted to the main thread. One lazily
 * created shared instance owns the HTTP client and the main-thread handler. isInstalled asks the
 * package manager about a name, and install passes a path to the SDK installer helper.
 */
package com.quavonex.hongbao.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.obraren.sceneadsdk.base.utils.device.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 外部游戏 apk 的下载、安装与安装检查。下载进度（0-100）与结果在主线程回调
 */
public class ApkManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ApkManager instance;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Moves listener callbacks from OkHttp worker threads onto the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * onProgress receives whole percentages as floats. onFail can follow earlier onProgress calls
     * when the stream breaks partway through.
     */
    public interface DownloadListener {
        void onFail();

        void onProgress(float percent);

        void onComplete(File file);
    }

    public static ApkManager getInstance() {
        if (instance == null) {
            instance = new ApkManager();
        }
        return instance;
    }

    /**
     * Returns true when the package manager resolves the name. NameNotFoundException is treated as
     * not installed.
     */
    public boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void download(Context context, String url, String appid, String title, final DownloadListener listener) {
        LogUtils2.info("download " + title + ": " + url);
        // The same appid always maps to the same file name, so a later download overwrites the
        // earlier file.
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), appid + ".apk");
        Request request;
        // A malformed or non-HTTP URL makes the builder throw. onFail then runs synchronously on
        // the caller's thread, not via the handler, and no request is sent.
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onFail();
            return;
        }
        // enqueue runs the call on OkHttp's dispatcher threads, so both callbacks below run off
        // the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils2.error("download failed: " + e.getMessage());
                mainHandler.post(listener::onFail);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The output file is opened before the status check, so even a non-success
                // response creates or truncates it. Both streams close when the block exits.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    // Turns a non-2xx status into an IOException so it takes the same path as a
                    // network error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the length is unknown. In that case percent stays 0
                    // and only a single 0 progress is posted.
                    long total = response.body().contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Example: total 2000 and done 1010 gives 1010*100/2000 = 50. Doing the
                        // multiply in long arithmetic keeps large files from overflowing int.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Posting only when the integer percent changes limits progress callbacks
                        // to about 101 per download, instead of one per 8 KB chunk.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            final float p = percent;
                            mainHandler.post(() -> listener.onProgress(p));
                        }
                    }
                    // Queued once the read loop reaches end of stream, after the last write.
                    mainHandler.post(() -> listener.onComplete(file));
                } catch (IOException e) {
                    // Sends read, write and HTTP-status errors through onFailure, so they are
                    // logged and reported through the same posted onFail.
                    onFailure(call, e);
                } finally {
                    // Runs on both success and error paths.
                    response.close();
                }
            }
        });
    }

    /**
     * Failure is only logged; the caller gets no result back.
     */
    public void install(Context context, String apkPath) {
        if (!AppUtils.installApk(context, new File(apkPath))) {
            LogUtils2.error("install failed: " + apkPath);
        }
    }
}
