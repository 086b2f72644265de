/*
 * Base for ad loaders built on KsAdSDK that adds a server-to-server bidding path to the generic
 * bidding loader. In bidding mode, loadAfterInit gets a bid token from the SDK and reports it with
 * the position id. It takes the first returned bid, turns it into a price and stores the
 * serialized response in bidResponse, then hands off to loadAfterInitS2S. Otherwise it calls the
 * subclass's loadAfterInitNormalOrS2S directly. buildScene attaches a non-empty bidResponse to
 * each scene it builds, so the bid result reaches the later SDK load. Failures are posted to the
 * main thread and, unless the load has timed out, move on to the next ad and record a failure
 * stat.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import android.content.Context;
import android.text.TextUtils;

import strings.codec.runtime.StringDecoder;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.core.response.model.AdInfo;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.ABIDAdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.net.BaseNetRequest;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.RequestTask;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.HandlerUtils;
import com.obraren.sceneadsdk.kuaishoucore.request.ImpressionResponse;
import com.obraren.sceneadsdk.kuaishoucore.request.KuaishouRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class KuaishouBaseLoader extends ABIDAdLoader {

    /**
     * Whole bid response as JSON, written only when a bid is accepted in loadAfterInit and read by
     * buildScene; it stays null on the non-bidding path of this class.
     */
    protected String bidResponse;

    public KuaishouBaseLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
        IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    /**
     * 添加竞价信息 loadAfterInit的特殊处理
     */
    @Override
    protected void loadAfterInit() {
        // isBiddingMode picks between the token-and-report path and the plain subclass load.
        if (isBiddingMode()) {
            String token = getBidToken();

            // A null token (no load manager) or an empty one fails with code 504 before any
            // network call.
            if (TextUtils.isEmpty(token)) {
                failLoadAsync(String.valueOf(504),
                    StringDecoder.decode(""));
                return;
            }

            KuaishouRequest.getInstance()
                .reportImpression(token, positionId, new NetCallback<ImpressionResponse>(){
                    @Override
                    public void onSuccess(ImpressionResponse response) {
                        // The report result is handled on the main thread, like every failure
                        // path, so loader state is only changed from one thread.
                        HandlerUtils.postToMain(() -> onImpressionResponse(response));
                    }

                    private void onImpressionResponse(ImpressionResponse response) {
                        // A response that arrives after the load timed out is dropped, so it
                        // cannot start a load or report a failure late.
                        if (isTimeOut) {
                            return;
                        }

                        ImpressionResponse.KsOriginResponse ksOriginResponse = response.ksOriginResponse;
                        // A missing origin response or an empty bid list counts as no fill.
                        if (ksOriginResponse == null || ksOriginResponse.adBids == null ||
                            ksOriginResponse.adBids.isEmpty()) {
                            failLoadAsync(String.valueOf(504),
                                StringDecoder.decode(""));
                            return;
                        }

                        // Only the first bid is used; any further bids are ignored.
                        ImpressionResponse.KsOriginResponse.AdBid adBid = ksOriginResponse.adBids.get(0);
                        if (TextUtils.isEmpty(adBid.bidEcpm)) {
                            failLoadAsync(String.valueOf(504),
                                StringDecoder.decode(""));
                            return;
                        }

                        try {
                            // The bid price is copied into ecpm, and the placeholder in the win
                            // notice URL is replaced with that same price string.
                            adBid.ecpm = adBid.bidEcpm;
                            if (adBid.winNoticeUrl != null) {
                                adBid.winNoticeUrl = adBid.winNoticeUrl.replace(StringDecoder.decode(""), adBid.bidEcpm);
                            }
                            // The price string is divided by 100, e.g. "1250" gives 12.5; a
                            // non-numeric string throws and ends in the catch below.
                            Double bidPrice = Double.parseDouble(adBid.ecpm) / 100;

                            // The whole origin response is kept so buildScene can pass it to
                            // setBidResponse when the ad is actually loaded.
                            bidResponse = JSON.toJSONString(ksOriginResponse);
                            loadAfterInitS2S(bidResponse, bidPrice, adBid.winNoticeUrl,null);
                        } catch (Exception e) {
                            failLoadAsync(String.valueOf(504),
                                StringDecoder.decode(""));
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // Request failures pass the callback's message straight through with code
                        // 504.
                        failLoadAsync(String.valueOf(504), msg);
                    }
                });

        } else {
            loadAfterInitNormalOrS2S();
        }
    }

    /**
     * post to main 执行加载失败
     *
     * @param errorCode errorCode
     * @param errorMsg  errorMsg
     */
    private void failLoadAsync(String errorCode, String errorMsg) {
        // Posting keeps handleLoadFailure on the main thread whichever thread the failure was
        // found on.
        HandlerUtils.postToMain(() -> handleLoadFailure(errorCode, errorMsg));
    }

    /**
     * 获取竞价token
     * @return 返回token
     */
    private String getBidToken() {
        // Null here makes loadAfterInit treat the token as empty and fail.
        if (KsAdSDK.getLoadManager() == null) {
            return null;
        }
        // The token is requested for the same scene the loader would load, including reward extras
        // and any stored bid response.
        return KsAdSDK.getLoadManager().getBidRequestToken(buildScene().build());
    }

    /**
     * 上报竞胜
     */
    @Override
    protected void biddingWinNotifyServer() {

        // The URL is only requested when one was set; its placeholder is filled with
        // getEcpmByProperty, and the GET result or error is only logged.
        String winNotifyUrl = this.winNotifyUrl;
        if (winNotifyUrl != null) {
            String reportUrl = winNotifyUrl.replace(StringDecoder.decode(""), String.valueOf(getEcpmByProperty()));
            LogUtils.logd(AD_LOG_TAG + StringDecoder.decode(""), StringDecoder.decode("") + reportUrl);
            RequestTask.RequestTaskBuilder builder = BaseNetRequest.get(AdCoreConfig.getContext());
            builder.setUrl(reportUrl);
            builder.setSuccessListener(response -> onWinNotifyResponse((String) response));
            builder.setErrorListener(volleyError -> onWinNotifyError(volleyError));
            BaseNetRequest netRequest = (BaseNetRequest) builder.build();
            netRequest.execute();
        }
    }

    /**
     * s2s竞胜上报 response
     * @param response response
     */
    private void onWinNotifyResponse(String response) {
        LogUtils.logd(AD_LOG_TAG + StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * s2s竞胜上报 error
     * @param error error
     */
    private void onWinNotifyError(VolleyError error) {
        LogUtils.logd(AD_LOG_TAG + StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * 处理s2s竞败
     */
    @Override
    protected void biddingLossNotifyServer() {
        //暂无s2s竞败上报通知
    }

    /**
     * 请求结果 加载失败回调
     */
    private void handleLoadFailure(String errorCode, String errorMsg) {
        // After a timeout the failure is ignored, so loadNext is not called twice for one slot.
        if (isTimeOut) {
            return;
        }
        // Moves to the next ad first, then records a stat of the code and message joined by a
        // separator; biddingLossNotifyServer does nothing in this class.
        loadNext();//加载失败顺序去请求一下下一个广告
        loadFailStat(errorCode + StringDecoder.decode("") + errorMsg);
        biddingLossNotifyServer();
    }

    /**
     * Runs the load synchronously when the SDK's load manager exists; otherwise moves to the next
     * ad and records a failure instead of calling into an uninitialized SDK.
     */
    protected void runIfSdkLoaded(Runnable runnable) {
        //SDK未初始化 进行保护请加载下一条 避免crash
        if (KsAdSDK.getLoadManager() == null) {
            loadNext();//加载失败顺序去请求一下下一个广告
            loadFailStat(StringDecoder.decode(""));
        } else {
            runnable.run();
        }
    }

    /**
     * 是否支持使用竞价能力进行收益计算的广告源
     * @return true表示支持广告源竞价收益计算,false代表不支持
     */
    @Override
    public boolean isSupportCalculateECPM() {
        // ECPM calculation follows bidding mode here; the subclasses shown override this to return
        // true.
        return isBiddingMode();
    }

    protected KsScene.Builder buildScene() {
        // positionId must be numeric, since Long.parseLong throws otherwise.
        KsScene.Builder sceneBuilder = new KsScene.Builder(Long.parseLong(positionId));
        // Reward callback extras carry the user id and extra data built by the base loader.
        Map<String, String> callbackExtraData = new HashMap<>();
        callbackExtraData.put(StringDecoder.decode(""),
            makeRewardCallbackUserid());
        callbackExtraData.put(StringDecoder.decode(""),
            makeRewardCallbackExtraData());
        sceneBuilder.rewardCallbackExtraData(callbackExtraData);
        // Only a non-empty bid response is attached, so non-bidding loads get a plain scene.
        if (!TextUtils.isEmpty(bidResponse)) {
            sceneBuilder.setBidResponse(bidResponse);
        }
        return sceneBuilder;
    }

    /**
     * 获取对方广告内容的具体信息
     */
    @Override
    protected void setAdvertisersEvent() {
        AdInfo adInfo;
        // Reflection errors from the subclass are logged and leave the statistics bean unchanged.
        try {
            adInfo = (AdInfo) getAdvertisersInformation();
            if (adInfo == null) {
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.loge(null, StringDecoder.decode(""));
            return;
        }
        if (adInfo.adBaseInfo != null) {
            // A non-empty app name marks an app ad and records developer and package; otherwise
            // the product name is stored as the app name, and the description is recorded either
            // way.
            if (!TextUtils.isEmpty(adInfo.adBaseInfo.appName)) {
                //应用
                mStatisticsAdBean.setAdAppName(adInfo.adBaseInfo.appName);
                mStatisticsAdBean.setAdAppDeveloperName(adInfo.adBaseInfo.corporationName);
                mStatisticsAdBean.setAdAppPackageName(adInfo.adBaseInfo.appPackageName);
            } else {
                //落地页
                mStatisticsAdBean.setAdAppName(adInfo.adBaseInfo.productName);
            }
            mStatisticsAdBean.setAdDesc(adInfo.adBaseInfo.adDescription);
        }
    }
}
