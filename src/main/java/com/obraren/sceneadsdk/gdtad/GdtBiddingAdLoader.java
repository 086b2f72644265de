/*
 * Base for GDT ad loaders that adds bidding on top of ABIDAdLoader. loadAfterInit picks the path.
 * When property is 5 and biddingMode is 1, it first requests a server bid and passes a usable
 * price, token and notice URLs to loadAfterInitS2S. Otherwise it clears the S2S state and calls
 * the subclass's loadAfterInitNormalOrS2S. Client-side bid results reach the subclass through
 * sendWinNotification and sendLossNotification, while server-side results fill placeholders in the
 * notice URLs and send an HTTP request. applyEcpmPrice sets this source's price according to the
 * same mode.
 */
package com.obraren.sceneadsdk.gdtad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import text.decode.util.StringDecoder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.managers.GDTAdSdk;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.ABIDAdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.AdSourceTypeOldDataManagement;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigManager;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.view.style.IInteractionAdRender;
import com.obraren.sceneadsdk.adcore.ad.view.style.INativeAdRender;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.RequestTask;
import com.obraren.sceneadsdk.base.utils.device.DeviceUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.HandlerUtils;
import com.obraren.sceneadsdk.gdtcore.GDTSource;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 广点通广告源
 *
 */
public abstract class GdtBiddingAdLoader extends ABIDAdLoader {

    /**
     * The three placeholders are searched for in the notice URLs and replaced with concrete values
     * by notifyLossToServer and biddingWinNotifyServer.
     */
    private static final String ecpmPlaceholder = StringDecoder.decode("");

    private static final String bidderPlaceholder = StringDecoder.decode("");

    private static final String lossReasonPlaceholder = StringDecoder.decode("");

    /**
     * 竞价方式，1：服务端
     */
    protected final int biddingMode = GlobalConfigManager.getInstance().getBiddingMode();

    /**
     * activity
     */
    protected Activity activity;

    public GdtBiddingAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
        // Prefers the Activity behind the given context and falls back to the top one; it can
        // still be null, which makes isSupportCache false and makes a banner load fail.
        activity = ActivityUtils.getActivityByContext(context);
        if (activity == null) {
            activity = ActivityUtils.getTopActivity();
        }
    }

    /**
     * 打印竞败通知错误
     */
    private void logLossNotifyError(VolleyError error){
        LogUtils.logd(AD_LOG_TAG + StringDecoder.decode(""), StringDecoder.decode(""));

    }

    /**
     * 打印竞败通知成功结果
     */
    private void logLossNotifySuccess(String response){
        LogUtils.logd(AD_LOG_TAG + StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * 打印胜利通知错误结果
     */
    private void logWinNotifyError(VolleyError error){
        LogUtils.logd(AD_LOG_TAG, StringDecoder.decode(""));

    }

    /**
     * 打印胜利通知成功结果
     */
    private void logWinNotifySuccess(String response){
        LogUtils.logd(AD_LOG_TAG, StringDecoder.decode(""));
    }

    /**
     * 广告竞败
     * @param winAdLoader 竞胜广告源
     */
    @Override
    protected void biddingECPMLoss(AdLoader winAdLoader) {
        super.biddingECPMLoss(winAdLoader);
        // The SDK is told about a loss only in client-side bidding; in S2S mode the loss URL in
        // notifyLossToServer is the only reporting path in this class.
        if (isBiddingMode() && !isBiddingModeS2s()) {
            String winBidder;
            // The winner's source type is compared with one fixed value to choose between two
            // bidder names for the SDK; every other source gets the second name.
            if (winAdLoader.getSource().getSourceType().equals(StringDecoder.decode(""))){
                winBidder = StringDecoder.decode("");
            } else {
                winBidder = StringDecoder.decode("");
            }
            sendLossNotification(winBidder, winAdLoaderEcpmFen);
        }
    }

    /**
     * 当前广告获胜，竞价回调
     * @param loser 竞败广告源
     */
    @Override
    protected void biddingECPMWin(AdLoader loser) {
        super.biddingECPMWin(loser);
        if (isBiddingMode() && !isBiddingModeS2s()) {
            // Same rule as the loss path: only client-side bidding reports a win to the SDK.
            sendWinNotification();
        }
    }

    /**
     * 当前广告竞价失败，上报竞败通知给服务端
     */
    @Override
    protected void biddingLossNotifyServer() {
        // winEcpmAdLoader must already be set by the base class, or getSource throws
        // NullPointerException. Its source type becomes the bidder name, sent with the winner's
        // price and reason code 1.
        String adSourceTypeName = DeviceUtils.getSourceTypeName(winEcpmAdLoader.getSource().getSourceType());
        notifyLossToServer(adSourceTypeName, winAdLoaderEcpmFen, 1);
    }

    /**
     * 当前广告竞价获胜，上报获胜通知给服务端
     */
    @Override
    protected void biddingWinNotifyServer() {
        // Acts only when winNotifyUrl is set, property is 5 and the mode is S2S. The price
        // placeholder gets lossAdLoaderEcpmFen, or an empty string when it is 0; for example 1250
        // puts 1250 into the URL. The result is stored back into winNotifyUrl, so on a later call
        // the placeholder is already gone.
        if (winNotifyUrl != null && this.property == 5 && biddingMode == 1) {
            winNotifyUrl = winNotifyUrl.replace(ecpmPlaceholder, lossAdLoaderEcpmFen == 0 ? "" : String.valueOf(lossAdLoaderEcpmFen));
            RequestTask.RequestTaskBuilder winRequestBuilder = NetRequest.builder(AdCoreConfig.getContext());
            winRequestBuilder.setUrl(winNotifyUrl);
            // The response and error only reach the log helpers; neither affects loading.
            winRequestBuilder.setSuccessListener((Response.Listener<String>) response -> logWinNotifySuccess(response));
            winRequestBuilder.setErrorListener(error -> logWinNotifyError(error));
            ((NetRequest)winRequestBuilder.build()).execute();
        }
    }

    /**
     * 创建激励视频广告控制对象
     *
     * @param context 上下文参数
     * @param posId   广告位ID
     * @param listener 广告监听事件
     * @return 封装好的广点通激励视频对象
     */
    protected RewardVideoAD createRewardVideoAd(Context context, String posId, RewardVideoADListener listener, String bidToken) {
        // A mutedConfig of 0 leaves volumeOn null, so the constructor without a volume argument is
        // used; 1 gives volumeOn false, and any other value gives true.
        Boolean volumeOn = null;
        if (mutedConfig != 0) {
            volumeOn = mutedConfig != 1;
        }
        RewardVideoAD rewardVideo;
        if (TextUtils.isEmpty(bidToken)) {
            if (volumeOn == null) {
                rewardVideo =  new RewardVideoAD(context, posId, listener);
            } else {
                rewardVideo = new RewardVideoAD(context, posId, listener, volumeOn);
            }
        } else {
            if (volumeOn != null) {
                rewardVideo = new RewardVideoAD(context, posId, listener, volumeOn, bidToken);
            }else {
                // The token constructor always takes a volume argument here, so a null volumeOn
                // falls back to true.
                rewardVideo = new RewardVideoAD(context, posId, listener, true, bidToken);
            }
        }
        // The user id and extra data built by the base class are attached as server-side
        // verification options before the ad is returned, so they are in place before the caller
        // loads.
        ServerSideVerificationOptions serverSideVerificationOptions =
                new ServerSideVerificationOptions.Builder()
                        .setUserId(makeRewardCallbackUserid())
                        .setCustomData(makeRewardCallbackExtraData())
                        .build();

        rewardVideo.setServerSideVerificationOptions(serverSideVerificationOptions);
        return rewardVideo;
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceTypeOldDataManagement.findAdSourceTypeByAdSource(this);
    }

    /**
     * 启动加载
     */
    @Override
    protected void loadAfterInit() {
        // Only property 5 with biddingMode 1 requests a server bid. Every other combination clears
        // s2sToken and s2sEcpm, so the subclass loads without a token and applyEcpmPrice does not
        // reuse an earlier S2S price.
        if (this.property == 5) {
            if (biddingMode == 1) {
                HashMap<String, Object> hashMap = new HashMap<>();
                // The buyer id comes from the GDT SDK with an empty options map and is sent with
                // the app id and the position id.
                String buyerId = GDTAdSdk.getGDTAdManger().getBuyerId(hashMap);
                NetAdRequester.getInstance().requestBid(getAppId(), positionId, buyerId, new NetCallback<BidResponse>() {

                    /**
                     * 处理广告竞价结果
                     * @param bidResponse 广告竞价成功结果
                     */
                    private void processResponse(BidResponse bidResponse) {
                        // Results are posted to the main thread and then dropped if the load has
                        // already timed out, so a late reply neither starts loading nor reports a
                        // failure.
                        if (isTimeOut) {
                            return;
                        }
                        String token = bidResponse.token;
                        List<BidResponse.SeatBid> seatBids = bidResponse.seatBids;
                        // Only the first bid of the first seat is used; an empty seat list, an
                        // empty bid list or a null price falls through to postFailure with
                        // noBidReason.
                        if (seatBids != null && !seatBids.isEmpty()) {
                            List<BidResponse.SeatBid.Bid> bids = seatBids.get(0).bids;
                            if (bids != null && !bids.isEmpty()) {
                                BidResponse.SeatBid.Bid bid = bids.get(0);
                                String price = bid.price;
                                if (price != null) {
                                    try {
                                        // 单位是分，需要除100得到元
                                        Double ecpm = Double.parseDouble(price) / 100;
                                        // The return skips the failure post; any Exception thrown
                                        // inside loadAfterInitS2S is also caught below, and the
                                        // load is then reported as failed.
                                        loadAfterInitS2S(token, ecpm, bid.winNoticeUrl, bid.lossNoticeUrl);
                                        return;
                                    } catch (Exception e) {
                                        // 价格无法解析时按失败处理
                                    }
                                }
                            }
                        }
                        postFailure(bidResponse.noBidReason, StringDecoder.decode(""));
                    }

                    /**
                     * 发送请求失败的结果
                     * @param code 错误码
                     * @param message 失败原因
                     */
                    private void postFailure(String code, String message) {
                        // Failure handling is always posted to the main thread, even when the call
                        // comes from processResponse, which already runs there.
                        HandlerUtils.postToMain(() -> processFailure(code, message));
                    }

                    /**
                     * 处理请求失败的结果
                     * @param code 错误码
                     * @param message 失败原因
                     */
                    private void processFailure(String code, String message) {
                        if (isTimeOut) {
                            return;
                        }
                        // The next source is tried, code and message are recorded, and a loss with
                        // no bidder, no price and reason 4 is sent if lossNotifyUrl is set.
                        loadNext();
                        loadFailStat(code + StringDecoder.decode("") + message);
                        notifyLossToServer("", 0, 4);
                    }

                    /**
                     * 请求成功回调
                     * @param bidResponse 广告竞价成功结果
                     */
                    @Override
                    public void onSuccess(BidResponse bidResponse) {
                        HandlerUtils.postToMain(()->processResponse(bidResponse));
                    }

                    /**
                     * 请求失败回调
                     * @param error 失败错误信息
                     */
                    @Override
                    public void onFail(String error) {
                        // Transport failures use code 504 and go through the same posted failure
                        // path.
                        postFailure(String.valueOf(504), error);
                    }
                });
                // The load continues from the bid callbacks, so loadAfterInitNormalOrS2S below
                // must not run on this path.
                return;
            } else {
                s2sToken = null;
                s2sEcpm = null;
            }
        } else {
            s2sToken = null;
            s2sEcpm = null;
        }
        loadAfterInitNormalOrS2S();
    }

    /**
     * 服务端竞价时将竞败结果通知给服务端
     * @param bidder 失败渠道
     * @param ecpm 失败时的ecpm
     * @param lossReason 失败原因
     */
    protected void notifyLossToServer(String bidder, int ecpm, int lossReason) {
        // Same guard as the win path. A price of 0 becomes an empty string, and the bidder and
        // numeric reason fill their placeholders; for example, ecpm 900 and reason 1 put 900 and 1
        // into the URL. The filled URL replaces lossNotifyUrl, so later calls find no placeholders
        // left.
        if (lossNotifyUrl != null && this.property == 5 && biddingMode == 1) {
            lossNotifyUrl = lossNotifyUrl.replace(ecpmPlaceholder, ecpm == 0 ? "" : String.valueOf(ecpm)).
                    replace(bidderPlaceholder, bidder);
            String lossReasonString = String.valueOf(lossReason);
            lossNotifyUrl = lossNotifyUrl.replace(lossReasonPlaceholder, lossReasonString);
            LogUtils.logd(AD_LOG_TAG + StringDecoder.decode(""), StringDecoder.decode("") + lossNotifyUrl);
            RequestTask.RequestTaskBuilder requestBuilder = NetRequest.builder(AdCoreConfig.getContext());
            requestBuilder.setUrl(lossNotifyUrl);
            requestBuilder.setSuccessListener((Response.Listener<String>) response -> logLossNotifySuccess(response));
            requestBuilder.setErrorListener(error -> logLossNotifyError(error));
            ((NetRequest)requestBuilder.build()).execute();
        }
    }

    /**
     * 渠道Id
     *
     * @return AppId
     */
    public String getAppId() {
        // Casts the source to GDTSource, so a loader built with any other source throws
        // ClassCastException here.
        return ((GDTSource) getSource()).getAppId();
    }

    /**
     * 获取广告信息中的广告主信息
     */
    @Override
    protected void setAdvertisersEvent() {
        // jsonObject stays null if the advertiser object is null or reading it throws, and the
        // finally block then skips the statistics. If a later put or parse throws, the fields
        // already set are still copied, and the missing ones come out as null.
        JSONObject jsonObject = null;
        try {
            JSONObject advertisersInformation = (JSONObject) getAdvertisersInformation();
            if (advertisersInformation == null){
                return;
            }
            jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(""), advertisersInformation.optString(StringDecoder.decode(""), null));
            jsonObject.put(StringDecoder.decode(""), advertisersInformation.optString(StringDecoder.decode(""), null));
            jsonObject.put(StringDecoder.decode(""), advertisersInformation.optString(StringDecoder.decode(""), null));
            // The nested data is read as a JSON string and parsed; text that does not parse throws
            // JSONException after the first three fields are already set.
            JSONObject nestedInfo = new JSONObject(advertisersInformation.optString(StringDecoder.decode(""), StringDecoder.decode("")));
            jsonObject.put(StringDecoder.decode(""), nestedInfo.optString(StringDecoder.decode(""), null));
            jsonObject.put(StringDecoder.decode(""), nestedInfo.optString(StringDecoder.decode(""), null));
            // The return inside try still runs the finally block, which is where mStatisticsAdBean
            // is filled.
            return;
        } catch (Throwable throwable) {
            // Every failure, including those thrown by getAdvertisersInformation, is only logged;
            // it does not propagate to the caller.
            throwable.printStackTrace();
            LogUtils.loge(null, StringDecoder.decode(""));
        } finally {
            if (jsonObject != null) {
                mStatisticsAdBean.setAdAppName(jsonObject.optString(StringDecoder.decode(""), null));
                mStatisticsAdBean.setAdAppDeveloperName(jsonObject.optString(StringDecoder.decode(""), null));
                mStatisticsAdBean.setAdAppPackageName(jsonObject.optString(StringDecoder.decode(""), null));
                mStatisticsAdBean.setAdDesc(jsonObject.optString(StringDecoder.decode(""), null));
                mStatisticsAdBean.setAdTitle(jsonObject.optString(StringDecoder.decode(""), null));
            }
        }
    }

    /**
     * 包装广告渲染对象
     *
     * @param render 广告渲染对象
     * @return 包装后的广告渲染对象
     */
    @Override
    protected INativeAdRender wrapperRender(INativeAdRender render) {
        return new NativeAdRenderWrapper(render);
    }

    /**
     * 包装广告渲染对象
     *
     * @param render 广告渲染对象
     * @return 包装后的广告渲染对象
     */
    @Override
    protected IInteractionAdRender wrapperRender(IInteractionAdRender render) {
        return new InteractionAdRenderWrapper(render);
    }

    /**
     * 发送竞价失败结果
     * @param winner 竞胜方渠道名称
     * @param ecpm 竞胜方ecpm
     */
    protected abstract void sendLossNotification(String winner, int ecpm);

    /**
     * 发送竞胜结果
     */
    protected abstract void sendWinNotification();

    /**
     * 将广点通返回的价格应用到本次广告中
     *
     * @param ecpm   广点通返回的真实价格，单位：分。-1 代表未在广点通侧获取到价格
     * @param ecpmLevel 广点通返回的价格等级
     */
    protected void applyEcpmPrice(int ecpm, String ecpmLevel) {
        // When property is not 5, the ecpmLevel string is parsed as the price, and parse errors
        // leave the price unset. In S2S mode the price from the server bid is used and the SDK
        // values are ignored. In client-side bidding the price in fen is divided by 100, so 1250
        // gives 12.5, and -1 leaves it unset.
        if (this.property != 5) {
            // 不具备竞价
            try {
                setCurADSourceEcpmPrice(Double.valueOf(ecpmLevel));
            } catch (Exception ignore) {

            }
        } else if (biddingMode == 1) {
            // s2s 模式
            if (s2sEcpm != null) {
                setCurADSourceEcpmPrice(s2sEcpm);
            }
        } else if (ecpm != -1){
            // c2s 模式
            setCurADSourceEcpmPrice(ecpm / (double) 100);
        }
    }

    /**
     * 是否为服务端竞价模式
     *
     * @return 服务端竞价
     */
    @Override
    protected boolean isBiddingModeS2s() {
        // 1 is the only value treated as server-side; biddingMode is read once from
        // GlobalConfigManager when the loader is built.
        return biddingMode == 1;
    }

    /**
     * 是否支持预加载
     *
     * @return true代表支持，false代表不支持
     */
    @Override
    public boolean isSupportCache() {
        // Caching is offered only when the constructor resolved an Activity.
        return activity != null;
    }
}
