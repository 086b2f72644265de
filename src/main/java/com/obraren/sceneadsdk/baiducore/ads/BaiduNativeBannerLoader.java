/*
 * Loads one Baidu feed ad sized for a banner and shows it through the shared native-view
 * rendering. The first response from onNativeLoad is kept twice: as nativeResponse for bidding
 * reports, and as nativeAdData, the view wrapper that doShow renders. Failures and empty results
 * record a load failure and call loadNext. In bidding mode the response's eCPM level sets this
 * source's price at load time. The response is told of a win when the ad is shown, or of a loss
 * when another loader wins.
 */
package com.obraren.sceneadsdk.baiducore.ads;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.blankj.utilcode.util.ScreenUtils;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.ForwardingAdListener;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.baidu.BaiduNativeXViewAd;
import codec.strings.helper.StringDecoder;

import java.util.List;

public class BaiduNativeBannerLoader extends BaiduBaseLoader {

    private NativeResponse nativeResponse;
    private final BaiduNativeManager nativeManager;

    public BaiduNativeBannerLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                                   IAdListener adListener,
                                   AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
        nativeManager = new BaiduNativeManager(context, positionId, true);
    }

    @Override
    protected void biddingECPMLoss(AdLoader bestAdLoader) {
        // The base class records the loss first; nativeResponse stays null until onNativeLoad
        // succeeds, so a loader that never loaded sends nothing to the SDK.
        super.biddingECPMLoss(bestAdLoader);
        if (nativeResponse != null) {
            String failReason = getBidFailReason();
            LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode("") + failReason);
            nativeResponse.biddingFail(failReason);
        }
    }

    @Override
    protected void doShow(Activity activity) {
        // Without a banner container there is nowhere to render, so the show is reported as failed
        // with code -100, to statistics and to the listener, and no view is built.
        if (params == null || params.getBannerContainer() == null) {
            String msg = StringDecoder.decode("");
            LogUtils.loge(AD_LOG_TAG, msg);
            showFailStat(msg);
            notifyShowFailed(-100, msg);
            return;
        }

        if (this.nativeAdData != null) {
            // Wraps the caller's listener so every event still reaches it, and adds a
            // bidding-success report at the real impression rather than at load.
            this.nativeAdData.setAdListener(new ForwardingAdListener(adListener, null) {
                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                    if (isBidding() && nativeResponse != null) {
                        LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode("") + nativeResponse.getECPMLevel());
                        nativeResponse.biddingSuccess(nativeResponse.getECPMLevel());
                    }
                }
            });
        }
        renderNativeView();
    }

    @Override
    protected void loadAfterInit() {
        // For an app screen 1080 pixels wide the height is 1080 / 1.777… ≈ 607.5, which the int
        // cast truncates to 607.
        int width = ScreenUtils.getAppScreenWidth();
        // 16:9 area below the screen width
        int height = (int) (width / (16f / 9f));

        RequestParameters requestParameters = new RequestParameters.Builder()
                .setWidth(width)
                .setHeight(height)
                .build();
        nativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));

                if (list == null || list.size() == 0) {
                    String msg = StringDecoder.decode("");
                    loadFailStat(msg);
                    loadNext();
                    return;
                }

                // Only the first response is used; any others in the list are ignored.
                nativeResponse = list.get(0);
                if (isBidding()) {
                    // parseEcpm turns the SDK's eCPM level into the numeric price that is compared
                    // against other sources.
                    double biddingEcpm = parseEcpm(nativeResponse.getECPMLevel());
                    setCurADSourceEcpmPrice(biddingEcpm);
                }

                nativeAdData = new BaiduNativeXViewAd(context, nativeResponse, adListener);
                // When the style type is 37, video material is preloaded through the
                // XAdNativeResponse subtype before the load is announced.
                if (nativeResponse.getStyleType() == 37) {
                    ((XAdNativeResponse) nativeResponse).preloadVideoMaterial();
                }

                // onAdLoaded fires only after nativeAdData is set, so a show that follows it finds
                // the wrapper ready.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onNativeFail(int errorCode, String msg) {
                // onNativeFail and onNoAd are handled the same way: the code and message are
                // joined for the log and statistics, then loading moves on.
                String errorMsg = errorCode + StringDecoder.decode("") + msg;

                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + errorMsg);
                loadFailStat(errorMsg);
                loadNext();
            }

            // Video download and landing-page close events are only logged and change no load or
            // show state.
            @Override
            public void onVideoDownloadSuccess() {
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
            public void onNoAd(int errorCode, String msg) {
                String errorMsg = errorCode + StringDecoder.decode("") + msg;

                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + errorMsg);
                loadFailStat(errorMsg);
                loadNext();
            }
        });
    }

    @Override
    protected boolean isVideo() {
        return true;
    }
}
