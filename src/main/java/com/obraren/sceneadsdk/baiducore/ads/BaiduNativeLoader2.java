/*
 * Loads a Baidu native feed ad through BaiduNativeManager, wraps the first response in an ad
 * object and shows it. loadAfterInit requests the ad, sized to the banner container's width when
 * that width is known. On success it keeps the response, records a parsed eCPM for bidding
 * sources, builds nativeAdData and notifies the listener. An empty result or an SDK failure logs,
 * records a load-fail statistic and calls loadNext. doShow reports a bid win to the SDK once the
 * ad is shown, and biddingECPMLoss reports a loss with the base class's reason string.
 */
package com.obraren.sceneadsdk.baiducore.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.ForwardingAdListener;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.baidu.BaiduNativeBasicAd;
import com.obraren.sceneadsdk.baidu.BaiduNativeXViewAd;
import util.text.codec.StringDecoder;

import java.util.List;

public class BaiduNativeLoader2 extends BaiduBaseLoader {

    /**
     * First response from the last successful load; it stays null until then, and the bid
     * callbacks check it before use.
     */
    private NativeResponse mNativeAd;
    private BaiduNativeManager nativeManager;

    public BaiduNativeLoader2(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
        // positionId comes from the superclass; one manager is built per loader and used for its
        // requests.
        nativeManager = new BaiduNativeManager(context, positionId);
    }


    @Override
    protected void loadAfterInit() {
        RequestParameters.Builder builder = new RequestParameters.Builder();
        // Width stays 0 when there are no params, no container, or the container has not been laid
        // out yet; in that case no width is set on the request.
        int width = 0;
        if (params != null) {
            ViewGroup container = params.getBannerContainer();
            if (container != null) {
                width = container.getWidth();
            }
        }
        if (width > 0) {
            builder.setWidth(width);
        }
        nativeManager.loadFeedAd(builder
                .build(), new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                // A null or empty list is treated as a load failure, handled the same way as
                // onNoAd and onNativeFail.
                if (list == null || list.size() == 0) {
                    loadFailStat(StringDecoder.decode(""));
                    loadNext();
                    return;
                }
                // Only the first response is used; any others in the list are ignored.
                mNativeAd = list.get(0);
                // Bidding sources parse the response's eCPM level (for example "250" becomes 2.5,
                // empty gives -1, bad text gives -2) and set it as this source's price;
                // non-bidding sources leave the stored price at its initial value.
                if (isBidding()) {
                    double eCPMLevel = parseEcpm(mNativeAd.getECPMLevel());
                    setCurADSourceEcpmPrice(eCPMLevel);
                }

                // 视频类素材
                if (mNativeAd.getStyleType() == 37) {
                    LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    nativeAdData = new BaiduNativeXViewAd(context, mNativeAd, adListener);
                    ((XAdNativeResponse) mNativeAd).preloadVideoMaterial();
                } else {
                    LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                    nativeAdData = new BaiduNativeBasicAd(mNativeAd, adListener);
                }

                // onAdLoaded fires only after nativeAdData has been assigned, so a listener
                // reacting to it already has an ad object to show.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onNoAd(int errorCode, String message) {
                // The error text is the code and message joined by a decoded separator; it is
                // logged and recorded via loadFailStat, and then loadNext moves on to the next
                // source.
                String error = errorCode + StringDecoder.decode("") + message;
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + error);
                loadFailStat(error);
                loadNext();
            }

            @Override
            public void onVideoDownloadSuccess() {
                // Video download and landing-page close events are only logged; they do not change
                // load state.
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
            }

            @Override
            public void onLpClosed() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
            }

            @Override
            public void onNativeFail(int errorCode, String message) {
                // Same handling as onNoAd: log, record the failure and move to the next source.
                String error = errorCode + StringDecoder.decode("") + message;
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + error);
                loadFailStat(error);
                loadNext();
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        if (nativeAdData != null) {
            // The listener is replaced before rendering, so that the show event passes through
            // this forwarder, which calls super.onAdShowed and then, for bidding sources, reports
            // the win.
            nativeAdData.setAdListener(new ForwardingAdListener(adListener, null) {
                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                    if (isBidding() && mNativeAd != null) {
                        LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode("") + mNativeAd.getECPMLevel());
                        // The win is reported with the raw eCPM level string from the response,
                        // not the divided price stored by parseEcpm.
                        mNativeAd.biddingSuccess(mNativeAd.getECPMLevel());
                    }
                }
            });
        }
        // renderNativeView runs even when nativeAdData is null; only the listener swap is skipped
        // in that case.
        renderNativeView();
    }

    @Override
    protected void biddingECPMLoss(AdLoader winner) {
        // The base class handles the loss first; the SDK is told only if a response was actually
        // loaded.
        super.biddingECPMLoss(winner);
        if (mNativeAd != null) {
            // The reason depends on what parseEcpm last stored; for a loaded non-bidding source
            // the price was never parsed, so the "not parsed" branch is taken.
            String reason = getBidFailReason();
            LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode("") + reason);
            mNativeAd.biddingFail(reason);
        }
    }
}
