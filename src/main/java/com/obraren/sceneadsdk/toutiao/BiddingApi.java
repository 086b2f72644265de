/*
 * Sends a bidding token, together with the ad position id and code id, as a JSON POST to the
 * scenead-bidding/csj endpoint. The response is parsed by fastjson into a BiddingResult and handed
 * to the caller's NetCallback. One lazily created instance, built on AdCoreConfig's context,
 * serves all requests. Each path ends at the callback: a parsed success, the network error's
 * message, or the message of a JSONException raised while building the body.
 */
package com.obraren.sceneadsdk.toutiao;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.net.BaseNetRequest;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.net.RequestTask;
import com.obraren.sceneadsdk.base.net.SceneRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 穿山甲服务端竞价：把 SDK 给的竞价 token 交给 SDK 后台，后台返回出价、广告 adm 与输赢通知地址
 */
public final class BiddingApi extends BaseNetRequest {

    private BiddingApi() {
        super(AdCoreConfig.getContext());
    }

    public static BiddingApi instance() {
        // The holder class delays construction until the first instance() call, so
        // AdCoreConfig.getContext() is read then, not when the class loads.
        return InstanceHolder.INSTANCE;
    }

    public void requestBidding(String biddingToken, String sceneAdId, String positionId, NetCallback<BiddingResult> callback) {
        String url = NetSeverUtils.getUrl(NetSeverUtils.getBaseHost(), "scenead-bidding", "csj");
        try {
            JSONObject body = new JSONObject();
            body.put("token", biddingToken);
            body.put("adPosId", sceneAdId);
            body.put("codeId", positionId);
            RequestTask.Builder builder = SceneRequest.requestBuilder(this.context);
            builder.url(url);
            builder.json(body);
            // POST
            builder.method(1);
            // The response is turned back into a string so fastjson can map it onto
            // BiddingResult's public fields by name.
            builder.success(response -> callback.onSuccess(JSON.parseObject(response.toString(), BiddingResult.class)));
            builder.fail(error -> handleError(callback, error));
            ((SceneRequest) builder.build()).request();
        } catch (JSONException e) {
            callback.onFail(e.getMessage());
        }
    }

    private static void handleError(NetCallback<BiddingResult> callback, VolleyError error) {
        // Only the error's message is passed on, and it is null when the VolleyError carries none.
        callback.onFail(error.getMessage());
    }

    private static class InstanceHolder {
        private static final BiddingApi INSTANCE = new BiddingApi();
    }
}
