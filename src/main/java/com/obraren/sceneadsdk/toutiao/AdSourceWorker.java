/*
 * Shared base for the TTAdSdk ad loaders. It chooses between a bidding request and a normal load,
 * builds the AdSlot each subclass loads with, and reports bidding results back over HTTP. In
 * bidding mode, loadAfterInit needs a token from getBiddingToken and sends it through BiddingApi.
 * It stores the returned bidToken in bid and hands off to loadAfterInitS2S; getDefaultAdSlot later
 * attaches that bid. Failures go through failLoadLater, which posts to the main thread, tries the
 * next loader, records a stat and sends the loss notice. Win and loss notices are JSON arrays of
 * URLs, each requested with Volley and answered only by a log line.
 */
package com.obraren.sceneadsdk.toutiao;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import strings.codec.runtime.StringDecoder;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.ABIDAdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.RequestTask;
import com.obraren.sceneadsdk.base.net.VolleyRequestTask;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.HandlerUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 头条广告源工作人员
 */

public abstract class AdSourceWorker extends ABIDAdLoader {

    /**
     * When true, getDefaultAdSlot calls supportRenderControl on the slot builder.
     */
    protected boolean supportRenderControl;

    /**
     * Bid token from the bidding response. It is set in loadAfterInit, has a marker replaced by
     * the price in loadADWhenS2SSuccess, and is added to the AdSlot in getDefaultAdSlot only when
     * non-empty.
     */
    protected String bid;

    protected AdSourceWorker(Context context, AdSource adSource,
                             PositionConfigBean.PositionConfigItem positionConfigItem,
                             IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }


    @Override
    protected void loadAfterInit() {
        // Bidding mode needs a token from the subclass before the server request. Non-bidding
        // loads go straight to loadAfterInitNormalOrS2S.
        if (isBiddingMode()) {
            if (TextUtils.isEmpty(getBiddingToken())) {
                //如果竞价模式,没有获取到token，直接返回加载失败。不走通用的loadafterinit
                failLoadLater(String.valueOf(504), StringDecoder.decrypt(""));
                return;
            }
            // The success work is posted to the main thread, so the timeout check and the hand-off
            // run there. onFail reaches the main thread through failLoadLater.
            BiddingApi.instance().requestBidding(getBiddingToken(), sceneAdId, positionId, new NetCallback<BiddingResult>() {
                @Override
                public void onSuccess(final BiddingResult result) {
                    HandlerUtils.postToMain(() -> {
                        // A result that arrives after the loader timed out is dropped, with no
                        // load and no failure report.
                        if (isTimeOut)
                            return;
                        // Assigns bid as a side effect. A null or empty bidToken falls through to
                        // the failure report below.
                        if (!TextUtils.isEmpty(bid = result.bidToken)) {
                            //竞价成功，走s2s的逻辑
                            try {
                                // price must parse as a double, e.g. "12.5" gives 12.5. A null or
                                // non-numeric price throws, the catch swallows it, and control
                                // reaches the failure report.
                                Double ecpm = Double.parseDouble(result.price);
                                List<String> lossUrls = result.lossUrls;
                                List<String> winUrls = result.winUrls;
                                // The URL lists travel as JSON array strings, e.g. ["u1","u2"].
                                loadAfterInitS2S(bid, ecpm, JSON.toJSONString(winUrls), JSON.toJSONString(lossUrls));
                                // Returning here skips the failure report below.
                                return;
                            } catch (Exception e) {
                                //ignore
                            }
                        }
                        //加载为空需要的处理的异常兜底
                        String code = result.errorCode;
                        String msg = result.errorMessage;
                        // Uses a fixed decoded message when the server sent none. The error code
                        // is passed on as received.
                        failLoadLater(code, TextUtils.isEmpty(msg) ? StringDecoder.decrypt("") : msg);
                    });
                }

                @Override
                public void onFail(String failInfo) {
                    // A network failure of the bidding request is reported with code 504 and the
                    // failure text.
                    failLoadLater(String.valueOf(504), failInfo);
                }
            });
        } else {
            // 走普通加载
            loadAfterInitNormalOrS2S();
        }
    }

    /**
     * Example: lossAdLoaderEcpmFen 250000 gives 250000 / 1000 / 100 = 2.5, so "2.5" is written
     * into bid before the parent logic loads.
     */
    @Override
    protected void loadADWhenS2SSuccess() {
        //将接口给的分还原成元
        double ecpm = lossAdLoaderEcpmFen / 1000.0 / 100.0;
        //将bid中的占位符换成这个ecpm
        bid = bid.replace(StringDecoder.decrypt(""), String.valueOf(ecpm));
        //使用父类的逻辑
        super.loadADWhenS2SSuccess();
    }

    /**
     * Subclasses supply the TTAdSdk bidding token. An empty token makes a bidding-mode load fail
     * at once with code 504.
     */
    protected abstract String getBiddingToken();

    /**
     * 当s2s获取失败或者没有广告的时候,需要对bid等参数做通知赛果的处理
     */
    @Override
    protected void biddingS2sHadLoadGetNoAD() {
        // The parent handling runs first. Then each URL in lossNotifyUrl is rewritten and
        // requested; a null array from parseArray means nothing is sent.
        super.biddingS2sHadLoadGetNoAD();
        List<String> urls = JSON.parseArray(lossNotifyUrl, String.class);
        if (urls != null) {
            for (String url : urls) {
                // The replacement value here is a fixed decoded string, unlike
                // biddingLossNotifyServer, which fills in the winner's price and source.
                url = url.replace(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
                LogUtils.logd(AD_LOG_TAG + StringDecoder.decrypt(""), StringDecoder.decrypt("") + url);
                // Each URL gets its own Volley request, and the response is only logged.
                RequestTask.RequestTaskBuilder builder = VolleyRequestTask.newBuilder(AdCoreConfig.getContext());
                builder.setUrl(url);
                builder.onSuccess((Response.Listener<String>) response -> onLossS2sSuccess(response));
                builder.onError(error -> onLossS2sError(error));
                ((VolleyRequestTask) builder.build()).execute();
            }
        }
    }

    /**
     * 通知服务器我们广告的竞败赛果
     */
    @Override
    protected void biddingLossNotifyServer() {
        // failLoad calls this on every failure, so this guard keeps non-bidding loaders and
        // loaders without loss URLs from sending anything.
        if (lossNotifyUrl == null || !isBiddingMode())
            return;
        // wn stays empty when there is no winning loader or its source type matches none of the
        // branches.
        String wn = "";
        AdLoader winAdLoader = winEcpmAdLoader;
        if (winAdLoader != null) {
            // getSourceType() must not return null here, since equals is called on it.
            String sourceType = winAdLoader.getSource().getSourceType();
            if (sourceType.equals(StringDecoder.decrypt(""))) {
                wn = StringDecoder.decrypt("");
            } else if (sourceType.equals(StringDecoder.decrypt(""))) {
                wn = StringDecoder.decrypt("");
            } else if (sourceType.equals(StringDecoder.decrypt(""))) {
                wn = StringDecoder.decrypt("");
            } else if (sourceType.equals(StringDecoder.decrypt(""))) {
                wn = StringDecoder.decrypt("");
            } else if (sourceType.equals(StringDecoder.decrypt(""))) {
                wn = StringDecoder.decrypt("");
            } else if (sourceType.equals(StringDecoder.decrypt(""))) {
                wn = StringDecoder.decrypt("");
            }
        }
        List<String> urls = JSON.parseArray(lossNotifyUrl, String.class);
        if (urls != null) {
            for (String url : urls) {
                // Each URL gets three substitutions: a fixed decoded value, the winner's ecpm in
                // fen (e.g. 150 becomes "150"), and the winner code wn.
                url = url.replace(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        .replace(StringDecoder.decrypt(""), String.valueOf(winAdLoaderEcpmFen))
                        .replace(StringDecoder.decrypt(""), wn);
                LogUtils.logd(AD_LOG_TAG + StringDecoder.decrypt(""), StringDecoder.decrypt("") + winAdLoaderEcpmFen + StringDecoder.decrypt("") + wn);
                RequestTask.RequestTaskBuilder builder = VolleyRequestTask.newBuilder(AdCoreConfig.getContext());
                builder.setUrl(url);
                builder.onSuccess((Response.Listener<String>) response -> onLossSuccess(response));
                builder.onError(error -> onLossError(error));
                ((VolleyRequestTask) builder.build()).execute();
            }
        }
    }

    /**
     * 通知服务器我们广告的竟价赛果
     */
    @Override
    protected void biddingWinNotifyServer() {
        // Win URLs are requested exactly as stored, with no substitution.
        if (winNotifyUrl == null || !isBiddingMode())
            return;
        List<String> urls = JSON.parseArray(winNotifyUrl, String.class);
        if (urls != null) {
            for (String url : urls) {
                RequestTask.RequestTaskBuilder builder = VolleyRequestTask.newBuilder(AdCoreConfig.getContext());
                builder.setUrl(url);
                builder.onSuccess((Response.Listener<String>) response -> onWinSuccess(response));
                builder.onError(error -> onWinError(error));
                ((VolleyRequestTask) builder.build()).execute();
            }
        }
    }

    /**
     * Posts so that failLoad runs on the main thread, like the bidding success path.
     */
    private void failLoadLater(String code, String msg) {
        HandlerUtils.postToMain(() -> failLoad(code, msg));
    }

    /**
     * After a timeout nothing is reported. Otherwise the next loader is tried first, then the stat
     * is recorded with code and message joined by a decoded string, then the loss notice is sent.
     */
    private void failLoad(String code, String msg) {
        if (isTimeOut)
            return;
        loadNext();
        loadFailStat(code + StringDecoder.decrypt("") + msg);
        biddingLossNotifyServer();
    }


    /**
     * The win and loss request callbacks below only write log lines; no state changes and nothing
     * is retried.
     */
    private void onWinSuccess(String response) {
        LogUtils.logd(AD_LOG_TAG, StringDecoder.decrypt(""));
    }

    private void onWinError(VolleyError error) {
        LogUtils.logd(AD_LOG_TAG, StringDecoder.decrypt(""));
    }

    private void onLossS2sSuccess(String response) {
        LogUtils.logd(AD_LOG_TAG + StringDecoder.decrypt(""), StringDecoder.decrypt(""));
    }

    private void onLossS2sError(VolleyError error) {
        LogUtils.logd(AD_LOG_TAG + StringDecoder.decrypt(""), StringDecoder.decrypt(""));
    }

    private void onLossSuccess(String response) {
        LogUtils.logd(AD_LOG_TAG + StringDecoder.decrypt(""), StringDecoder.decrypt(""));
    }

    private void onLossError(VolleyError error) {
        LogUtils.logd(AD_LOG_TAG + StringDecoder.decrypt(""), StringDecoder.decrypt(""));
    }

    //构建AdSlot
    protected AdSlot getDefaultAdSlot() {
        // The screen size is the default accepted size; splash slots may override it below.
        int acceptedWidth = ScreenUtils.getAppScreenWidth();
        int acceptedHeight = ScreenUtils.getAppScreenHeight();
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                //期望模板广告view的size,单位dp
                .setImageAcceptedSize(acceptedWidth, acceptedHeight)
                //当前媒体用户在产品中的唯一ID
                .setUserID(makeRewardCallbackUserid())
                //	用来标记媒体和广告位，
                .setMediaExtra(makeRewardCallbackExtraData())
                .setOrientation(1);

        if (supportRenderControl) {
            //是否有渲染控制的能力
            builder.supportRenderControl();
        }

        // In the code here, bid is non-empty only after loadAfterInit stored a bidToken, so normal
        // loads build a slot without a bid.
        if (!TextUtils.isEmpty(bid)) {
            builder.withBid(bid);
        }

        // Splash slots use the container's laid-out size. An unmeasured container (e.g. 1080 by 0)
        // falls back to full screen, and null params or a null container keep the screen size set
        // above.
        if (getAdSourceType() == AdSourceType.SPLASH) {
            //开屏的宽高处理
            if (params != null) {
                ViewGroup bannerContainer = params.getBannerContainer();
                if (bannerContainer != null) {
                    int w = bannerContainer.getWidth();
                    int h = bannerContainer.getHeight();
                    if (w > 0 && h > 0) {
                        builder.setImageAcceptedSize(w, h);
                    } else {
                        //获取不到容器的宽高时，直接取全屏的宽高
                        builder.setImageAcceptedSize(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight());
                    }
                }
            }

        }


        return builder.build();
    }

    /**
     * Reads a request id from the ad's media extra map. A null map or a non-String value leaves
     * the statistics untouched.
     */
    protected void loadSuccess(Map<String, Object> map) {
        if (map != null) {
            //广告唯一ID 穿山甲
            Object object = map.get(StringDecoder.decrypt(""));
            if (object instanceof String) {
                mStatisticsAdBean.setCsjRequestId((String) object);
                //ADN唯一请求id-穿山甲
                mStatisticsAdBean.setPlacementRequestId((String) object);
            }
        }
    }

    protected TTAdNative getTTAdNative() {
        // Creates a new TTAdNative from the loader's context on every call.
        return TTAdSdk.getAdManager().createAdNative(context);
    }

    /**
     * 反射获取广告商信息时所用的对象
     */
    protected Object getReflectionObject() {
        // The base returns null, so the exception path in setAdvertisersEvent records no class
        // name unless a subclass overrides this.
        return null;
    }

    @Override
    protected void setAdvertisersEvent() {
        // Any throwable, such as a failed cast to JSONObject or malformed nested JSON, is logged
        // and stops parsing. The finally block then fills the statistics only if the nested object
        // was built.
        JSONObject jsonObject = null;
        try {
            JSONObject advertisersInformationJSONObject = (JSONObject) getAdvertisersInformation();
            if (advertisersInformationJSONObject != null && advertisersInformationJSONObject.has(StringDecoder.decrypt(""))) {
                // The nested object is parsed from a string field of the outer object. Two outer
                // fields are then copied into it, so the finally block reads all five values from
                // one object.
                jsonObject = new JSONObject(advertisersInformationJSONObject.optString(StringDecoder.decrypt(""),
                        StringDecoder.decrypt("")));
                jsonObject.put(StringDecoder.decrypt(""), advertisersInformationJSONObject.optString(StringDecoder.decrypt(""), null));
                jsonObject.put(StringDecoder.decrypt(""), advertisersInformationJSONObject.optString(StringDecoder.decrypt(""), null));
            }
        } catch (Throwable throwable) {
            LogUtils.loge(null, StringDecoder.decrypt(""));
            if (getReflectionObject() != null) {
                mStatisticsAdBean.setAdReflectionAbnormalClassName(getReflectionObject().getClass().getName());
            }
        } finally {
            // Keys that are absent give null through optString's fallback.
            if (jsonObject != null) {
                mStatisticsAdBean.setAdAppName(jsonObject.optString(StringDecoder.decrypt(""), null));
                mStatisticsAdBean.setAdAppDeveloperName(jsonObject.optString(StringDecoder.decrypt(""), null));
                mStatisticsAdBean.setAdAppPackageName(jsonObject.optString(StringDecoder.decrypt(""), null));
                mStatisticsAdBean.setAdDesc(jsonObject.optString(StringDecoder.decrypt(""), null));
                mStatisticsAdBean.setAdTitle(jsonObject.optString(StringDecoder.decrypt(""), null));
            }
        }
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Every subclass reports ecpm calculation as supported unless it overrides this.
        return true;
    }

}
