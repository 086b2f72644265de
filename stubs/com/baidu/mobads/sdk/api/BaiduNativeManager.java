// Stand-in for Baidu's native ad loader (com.baidu.mobads.sdk.api.BaiduNativeManager): no network. loadFeedAd()
// answers on the main looper: an empty position id answers onNativeFail, any other hands out one XAdNativeResponse,
// a video creative (style 37) when the manager was made to cache video, an image creative otherwise.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeManager {
    public static final int ERROR_EMPTY_PLACE_ID = 1001;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adPlaceId;
    private final boolean cacheVideo;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this(context, adPlaceId, false);
    }

    public BaiduNativeManager(Context context, String adPlaceId, boolean cacheVideo) {
        this.adPlaceId = adPlaceId;
        this.cacheVideo = cacheVideo;
    }

    /**
     * The request parameters are ignored in this stub, unlike the Baidu SDK, which sends them with
     * the ad request.
     */
    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(adPlaceId)) {
                listener.onNativeFail(ERROR_EMPTY_PLACE_ID, "empty ad place id");
                return;
            }
            int style = cacheVideo ? XAdNativeResponse.STYLE_VIDEO : XAdNativeResponse.STYLE_IMAGE;
            List<NativeResponse> list = new ArrayList<>();
            list.add(new XAdNativeResponse(adPlaceId, style, listener));
            listener.onNativeLoad(list);
        });
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int errorCode, String message);

        void onNoAd(int errorCode, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
