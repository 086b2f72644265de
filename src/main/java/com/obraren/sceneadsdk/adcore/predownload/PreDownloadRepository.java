/*
 * Fetches a preload configuration over HTTP and hands the parsed entries to the download manager
 * for pre-downloading. A single shared instance, created lazily with double-checked locking, holds
 * the request URL. startPreDownload calls getPreloadConfig with its own callback, and
 * getPreloadConfig routes the Volley success response through deliverConfig and any error through
 * reportError. Callers therefore only see either a parsed PreloadConfig or a failure message.
 */
package com.obraren.sceneadsdk.adcore.predownload;

import android.content.Context;

import strings.codec.util.StringDecoder;

import com.android.volley.Request;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.controller.ZhikeDownloadManager;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data.PreDownloadDto;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetCallbacks;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONObject;

import java.util.List;

public class PreDownloadRepository {
    /**
     * The URL is built once, when the singleton is constructed, so a base host that changes later
     * is not picked up by this instance.
     */
    private String url = NetSeverUtils.getBaseHost() + StringDecoder.decode("")
            + StringDecoder.decode("");

    private static final String TAG = StringDecoder.decode("");

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile PreDownloadRepository instance;

    private PreDownloadRepository(){}

    public static PreDownloadRepository getInstance() {
        if (instance == null) {
            synchronized (PreDownloadRepository.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new PreDownloadRepository();
                }
            }
        }
        return instance;
    }

    public void getPreloadConfig(Context context, NetCallback<PreloadConfig> netCallback) {
        NetRequest.Builder builder = NetRequest.newBuilder(context);
        builder.setUrl(url);
        builder.setMethod(Request.Method.GET);
        // The lambdas capture the caller's callback, so the static helpers below can deliver
        // results without any instance state.
        builder.setSuccessListener(response -> deliverConfig(netCallback, response));
        builder.setErrorListener(error -> reportError(netCallback, error));
        builder.build().execute();
    }

    /**
     * 取预下载配置，按顺序预下载其中的全部应用（SDK 初始化时调用）
     */
    public void startPreDownload(final Context context) {
        getPreloadConfig(context, new NetCallback<PreloadConfig>() {
            @Override
            public void onSuccess(PreloadConfig config) {
                List<PreDownloadDto> list = PreDownloadDto.parse(config);
                // The list size is passed as the second argument alongside the full parsed list.
                ZhikeDownloadManager.getInstance(context).preDownload(list, list.size());
            }

            @Override
            public void onFail(String msg) {
                // A config failure is only logged, with no retry, so no pre-download happens on
                // that run.
                LogUtils.logw(null, msg);
            }
        });
    }

    private static void reportError(NetCallback<PreloadConfig> netCallback, VolleyError volleyError) {
        // Only the Volley error's message text is forwarded to the callback.
        NetCallbacks.notifyError(netCallback, volleyError.getMessage());
    }

    private static void deliverConfig(NetCallback<PreloadConfig> netCallback, JSONObject response) {
        LogUtils.logi(null, StringDecoder.decode("") + response.toString());
        // Parsing happens here, so callbacks receive a typed PreloadConfig rather than raw JSON.
        PreloadConfig config = PreloadConfig.parseJson(response);
        LogUtils.logi(null, StringDecoder.decode("") + config);
        NetCallbacks.notifySuccess(netCallback, config);
    }
}
