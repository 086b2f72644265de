/*
 * Singleton that builds a BidRequest from app, screen, network and device data, posts it as JSON,
 * and hands the caller either a parsed BidResponse or an error message through a NetCallback.
 * requestBid fills the request and serializes it with fastjson. The result is converted to an
 * org.json JSONObject for the request builder, whose success and failure listeners route to
 * handleResponse and handleError. The instance is created on first getInstance call with
 * AdCoreConfig.getContext(), so the core config must hold a context before then.
 */
package com.obraren.sceneadsdk.gdtad;

import android.os.Build;

import secure.strings.decode.StringDecoder;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.net.BaseNetRequest;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.net.RequestTask;
import com.obraren.sceneadsdk.base.net.SceneRequest;
import com.obraren.sceneadsdk.base.utils.device.Machine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：广点通请求相关数据
 */
public final class NetAdRequester extends BaseNetRequest {


    /**
     * The holder class is initialized only on first access, and JVM class initialization makes
     * that one-time creation thread-safe.
     */
    public static NetAdRequester getInstance() {
        return NetAdRequester.InstanceHolder.INSTANCE;
    }

    private NetAdRequester() {
        super(AdCoreConfig.getContext());
    }

    /**
     * No server name is given; requestBid builds its full URL itself.
     */
    @Override
    protected String getServerName() {
        return null;
    }

    /**
     * Maps appId to app.appId, positionId to the impression's tagId and buyerId to ext.buyerId. It
     * returns before the network call finishes, so the callback fires later from the request
     * listeners. The only exception caught here is a JSONException.
     */
    public final void requestBid(String appId, String positionId, String buyerId, NetCallback<BidResponse> callback) {

        BidRequest bidRequest = new BidRequest();

        BidRequest.Impression impression = new BidRequest.Impression();
        impression.bidFloorCurrency = StringDecoder.decode("");

        {
            BidRequest.Impression.VideoSpec video = new BidRequest.Impression.VideoSpec();
            // The video spec uses the app screen size, not the full device screen.
            video.height = ScreenUtils.getAppScreenHeight();
            video.width = ScreenUtils.getAppScreenWidth();
            impression.video = video;
        }

        impression.tagId = positionId;

        List<BidRequest.Impression> impressions = new ArrayList<>();
        impressions.add(impression);
        bidRequest.impressions = impressions;

        {
            BidRequest.App app = new BidRequest.App();
            app.appId = appId;
            app.bundle = AppUtils.getAppPackageName();
            app.appName = AppUtils.getAppName();

            bidRequest.app = app;
        }

        {
            BidRequest.Device device = new BidRequest.Device();
            device.userAgent = Machine.getUserAgentWeb();
            device.screenHeight = ScreenUtils.getScreenHeight();
            device.screenWidth = ScreenUtils.getAppScreenWidth();

            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
            // Any network type not listed here, such as no connection or an unknown type, falls to
            // 0.
            if (networkType == NetworkUtils.NetworkType.NETWORK_ETHERNET) {
                // 有线网络
                device.connectionType = 1;
            } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                // WIFI网络
                device.connectionType = 2;
            } else if (networkType == NetworkUtils.NetworkType.NETWORK_2G) {
                // 2G网络
                device.connectionType = 4;
            } else if (networkType == NetworkUtils.NetworkType.NETWORK_3G) {
                // 3G网络
                device.connectionType = 5;
            } else if (networkType == NetworkUtils.NetworkType.NETWORK_4G) {
                // 4G网络
                device.connectionType = 6;
            } else {
                // 未知网络类型
                device.connectionType = 0;
            }

            device.advertisingId = Machine.getIMEI(AdCoreConfig.getContext());
            {
                BidRequest.Device.Geo geo = new BidRequest.Device.Geo();
                geo.country = StringDecoder.decode("");
                device.geo = geo;
            }

            device.make = Build.MANUFACTURER;
            device.model = Build.MODEL;
            device.os = StringDecoder.decode("");
            device.osVersion = Build.VERSION.RELEASE;
            device.deviceType = StringDecoder.decode("");
            device.language = StringDecoder.decode("");

            {
                BidRequest.Device.DeviceExt ext = new BidRequest.Device.DeviceExt();
                // The oaid comes from AdCoreConfig params and the Android ID from NetSeverUtils;
                // both are placed under device "ext".
                ext.oaid = AdCoreConfig.getParams().getOaid();
                ext.androidId = NetSeverUtils.getAndroidId(AdCoreConfig.getContext());
                device.ext = ext;
            }

            bidRequest.device = device;
        }

        {
            BidRequest.BidExt extension = new BidRequest.BidExt();
            extension.buyerId = buyerId;
            bidRequest.ext = extension;
        }

        // The endpoint is the shared base host joined with two path segments through
        // NetSeverUtils.getUrl.
        String url = NetSeverUtils.getUrl(
                NetSeverUtils.getBaseHost(),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        );

        try {
            // Round trip through a string because the builder takes an org.json JSONObject; a
            // string that org.json cannot parse throws the JSONException handled below.
            JSONObject requestJson = new JSONObject(JSON.toJSONString(bidRequest));
            RequestTask.Builder builder = SceneRequest.requestBuilder(this.context);
            builder.url(url);
            builder.json(requestJson);
            // POST
            builder.method(1);
            // The cast selects the JSONObject listener type for the lambda, so the response
            // reaches handleResponse as a JSONObject.
            builder.success((Response.Listener<JSONObject>) response -> handleResponse(callback, response));
            builder.fail(error -> handleError(callback, error));
            ((SceneRequest) builder.build()).request();
        } catch (JSONException e) {
            // This failure path calls onFail synchronously on the caller's thread, unlike network
            // failures, which arrive through the fail listener.
            callback.onFail(e.getMessage());
        }
    }

    /**
     * Only the message is passed on, so the VolleyError object itself is not given to the
     * callback.
     */
    private static void handleError(NetCallback<BidResponse> callback, VolleyError error) {
        callback.onFail(error.getMessage());
    }

    /**
     * Re-parses the org.json object's text with fastjson. Keys absent from the response leave
     * fields null, and a fastjson parse exception is not caught here.
     */
    private static void handleResponse(NetCallback<BidResponse> callback, JSONObject response) {
        BidResponse bidResponse = JSON.parseObject(response.toString(), BidResponse.class);
        callback.onSuccess(bidResponse);
    }


    private static class InstanceHolder {
        private static final NetAdRequester INSTANCE = new NetAdRequester();
    }
}
