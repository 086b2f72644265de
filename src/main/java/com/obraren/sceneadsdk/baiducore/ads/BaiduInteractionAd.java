/*
 * Loads one Baidu native ad through BaiduNativeManager's feed request and shows it as an
 * interaction ad through renderNativeInteraction. The load callback keeps the first response,
 * records its eCPM as the source price when bidding, wraps the response in BaiduNativeVideoAd as
 * nativeAdData and signals onAdLoaded. Empty results, onNativeFail and onNoAd are recorded through
 * loadFailStat and followed by loadNext. doShow swaps in a forwarding listener that reports a
 * bidding win on display, and biddingECPMLoss reports a loss, both on the stored nativeResponse.
 */
package com.obraren.sceneadsdk.baiducore.ads;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.ForwardingAdListener;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.baidu.BaiduNativeVideoAd;

import util.text.codec.StringDecoder;

import java.util.List;

/**
 * getAdSourceType is not overridden in this class, unlike the feed loaders, so the inherited
 * implementation decides the source type.
 */
public class BaiduInteractionAd extends BaiduBaseLoader {
    /**
     * Created with the inherited positionId in the constructor; each load reuses it.
     */
    private final BaiduNativeManager nativeManager;
    /**
     * Holds the first ad of the last successful load and stays null otherwise, which the bidding
     * reports check.
     */
    private NativeResponse nativeResponse;

    public BaiduInteractionAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
        nativeManager = new BaiduNativeManager(context, positionId);
    }

    @Override
    protected void loadAfterInit() {
        RequestParameters param = new RequestParameters.Builder().build();
        nativeManager.loadFeedAd(param, new BaiduNativeManager.FeedAdListener() {
            //得到广告后的回调
            @Override
            public void onNativeLoad(List<NativeResponse> adList) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));

                // A null or empty list is reported as a failure and passed to loadNext, so
                // onAdLoaded is never sent for it.
                if (adList == null || adList.size() == 0) {
                    loadFailStat(StringDecoder.decode(""));
                    loadNext();
                    return;
                }

                //此处仅获取一条广告
                nativeResponse = adList.get(0);

                // In bidding mode the eCPM level string is parsed into the source price before the
                // ad is announced as loaded.
                if (isBidding()) {
                    double price = parseEcpm(nativeResponse.getECPMLevel());
                    setCurADSourceEcpmPrice(price);
                }

                // The wrapper first receives adListener directly; doShow later replaces it with a
                // forwarding listener.
                nativeAdData = new BaiduNativeVideoAd(context, nativeResponse, adListener);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
            //广告加载失败回调
            @Override
            public void onNativeFail(int statusCode, String message) {
                // The failure text is the status code, a decoded literal and the SDK message;
                // onNoAd reports in the same way.
                String errorMsg = statusCode + StringDecoder.decode("") + message;
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + errorMsg);
                loadFailStat(errorMsg);
                loadNext();
            }

            @Override
            public void onVideoDownloadFailed() {
                // Video download outcomes are only logged and a closed landing page is ignored;
                // none of them changes load state.
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode(""));
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
            }

            @Override
            public void onNoAd(int statusCode, String message) {
                String errorMsg = statusCode + StringDecoder.decode("") + message;
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + errorMsg);
                loadFailStat(errorMsg);
                loadNext();
            }

        });
    }

    @Override
    protected void doShow(Activity activity) {
        if (nativeAdData != null) {
            nativeAdData.setAdListener(new ForwardingAdListener(adListener, null) {
                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                    // The bidding win is sent only after the display has been forwarded to
                    // adListener, using the response's own eCPM level.
                    if (isBidding() && nativeResponse != null) {
                        LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("")
                                + positionId + StringDecoder.decode("") + nativeResponse.getECPMLevel());

                        nativeResponse.biddingSuccess(nativeResponse.getECPMLevel());
                    }
                }
            });
        }

        // Unlike the feed loaders, no adStyle is set here, and rendering goes through
        // renderNativeInteraction with the showing activity.
        renderNativeInteraction(activity);
    }

    @Override
    protected void biddingECPMLoss(AdLoader adLoader) {
        super.biddingECPMLoss(adLoader);
        // After the base class handles the loss, biddingFail is sent with getBidFailReason only if
        // a response was loaded.
        if (nativeResponse != null) {
            String biddingFailCode = getBidFailReason();
            LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("")
                    + positionId + StringDecoder.decode("") + biddingFailCode);

            nativeResponse.biddingFail(biddingFailCode);
        }

    }
}
