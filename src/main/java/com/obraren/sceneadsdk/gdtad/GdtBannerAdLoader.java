/*
 * Loads and shows a GDT unified banner ad for one ad position and forwards its load, click, close
 * and exposure events to adListener. loadAfterInitNormalOrS2S builds the UnifiedBannerView and
 * starts the load. It uses the server bid token when s2sToken is set, and loadAfterInit in
 * GdtBiddingAdLoader calls it directly when no server bid is requested. onADReceive applies the
 * price before reporting the load. doShow later attaches that same bannerView to the container
 * from params, and destroy releases it. The bid outcome hooks forward win and loss prices to
 * bannerView, and getAdvertisersInformation walks its internal fields down to a JSONObject.
 */
package com.obraren.sceneadsdk.gdtad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import text.decode.util.StringDecoder;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.controller.AdViewRemoveHandle;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONObject;

/**
 * banner广告
 *
 */
public class GdtBannerAdLoader extends GdtBiddingAdLoader {

    /**
     * 广点通横幅广告视图
     */
    private UnifiedBannerView bannerView;
    /**
     * 标记当前广告是否已经上报过失败的情况
     */
    private boolean noAdReported;

    /**
     * Only forwards to the base constructor, which also resolves the Activity that
     * loadAfterInitNormalOrS2S requires.
     */
    public GdtBannerAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    /**
     * 通过反射逐层获取广告主信息
     */
    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Each step reads one named field from the previous object through ReflectUtils. It must
        // run only after loadAfterInitNormalOrS2S has assigned bannerView. A null at any level
        // makes the next getClass() call throw NullPointerException, which propagates as the
        // declared Throwable to setAdvertisersEvent, where it is caught and logged.
        Object firstLevel = ReflectUtils.getFieldValue(bannerView, bannerView.getClass(), StringDecoder.decode(""));
        // This level's field is looked up on the superclass of the superclass of the runtime
        // class, not on the runtime class itself.
        Object secondLevel = ReflectUtils.getFieldValue(firstLevel, firstLevel.getClass().getSuperclass().getSuperclass(), StringDecoder.decode(""));
        Object thirdLevel = ReflectUtils.getFieldValue(secondLevel, secondLevel.getClass(), StringDecoder.decode(""));
        Object fourthLevel = ReflectUtils.getFieldValue(thirdLevel, thirdLevel.getClass(), StringDecoder.decode(""));
        Object fifthLevel = ReflectUtils.getFieldValue(fourthLevel, fourthLevel.getClass(), StringDecoder.decode(""));
        // Here the field is looked up one superclass above the runtime class.
        Object sixthLevel = ReflectUtils.getFieldValue(fifthLevel, fifthLevel.getClass().getSuperclass(), StringDecoder.decode(""));
        Object seventhLevel = ReflectUtils.getFieldValue(sixthLevel, sixthLevel.getClass(), StringDecoder.decode(""));
        Object eighthLevel = ReflectUtils.getFieldValue(seventhLevel, seventhLevel.getClass(), StringDecoder.decode(""));
        Object ninthLevel = ReflectUtils.getFieldValue(eighthLevel, eighthLevel.getClass(), StringDecoder.decode(""));
        Object tenthLevel = ReflectUtils.getFieldValue(ninthLevel, ninthLevel.getClass(), StringDecoder.decode(""));
        // The last field is cast to JSONObject; a value of another type throws ClassCastException,
        // while null is returned as is and makes setAdvertisersEvent return early.
        return (JSONObject) ReflectUtils.getFieldValue(tenthLevel, tenthLevel.getClass(), StringDecoder.decode(""));
    }

    /**
     * 广告销毁
     */
    @Override
    public void destroy() {
        // super.destroy() runs first; bannerView is destroyed afterwards and only if it exists,
        // since it stays null until loadAfterInitNormalOrS2S builds it.
        super.destroy();
        LogUtils.logi(null, StringDecoder.decode(""));
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    /**
     * 广告展示逻辑
     * @param activity 当前页面
     */
    @Override
    protected void doShow(Activity activity) {
        // Showing needs a built view, worker params and a banner container; if any of them is
        // missing, the call does nothing.
        if (bannerView != null && this.params != null && this.params.getBannerContainer() != null) {
            // The parent check keeps repeated doShow calls from adding the same view twice, which
            // ViewGroup.addView would reject with IllegalStateException.
            if (bannerView.getParent() == null) {
                this.params.getBannerContainer().addView(bannerView);
                // Registers the container and view with this::destroy as the callback, so the same
                // destroy path runs when AdViewRemoveHandle invokes it for this view.
                AdViewRemoveHandle.regAdView(this.params.getBannerContainer(), bannerView, this::destroy);
            }
        }
    }

    /**
     * 发送竞胜通知
     */
    @Override
    protected void sendWinNotification() {
        if (bannerView != null) {
            // Passes lossAdLoaderEcpmFen, the price field kept by the base class, to the SDK; it
            // is reached only for client-side bidding through biddingECPMWin.
            bannerView.sendWinNotification(lossAdLoaderEcpmFen);
        }
    }

    /**
     * 加载方式逻辑
     */
    @Override
    protected void loadAfterInitNormalOrS2S() {
        // Without an Activity the banner cannot be constructed, so the loader fails at once.
        // loadNext moves on before loadFailStat records the reason. In debug mode a toast also
        // shows the scene ad id and the reason.
        if (activity == null){
            String failReason = StringDecoder.decode("");
            LogUtils.logi(AD_LOG_TAG, failReason);
            loadNext();
            loadFailStat(failReason);

            if (AdCoreConfig.getConfig().isDebug()){
                Toast.makeText(context, StringDecoder.decode("") + sceneAdId + " " + failReason, Toast.LENGTH_SHORT).show();
            }

            return;
        }

        // One listener instance serves both constructor variants below; each event callback
        // forwards only when adListener is set.
        UnifiedBannerADListener unifiedBannerADListener = new UnifiedBannerADListener() {
            /**
             * 广告被点击
             */
            @Override
            public void onADClicked() {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            /**
             * 广告关闭
             */
            @Override
            public void onADClosed() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            /**
             * 广告曝光
             */
            @Override
            public void onADExposure() {
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            /**
             * 广告主动引导到其它app
             */
            @Override
            public void onADLeftApplication() {

            }

            /**
             * 广告加载成功
             */
            @Override
            public void onADReceive() {
                // bannerView is non-null here because the SDK calls back only after the view was
                // assigned and loadAD started; the price is set before onAdLoaded, so it is in
                // place when the listener runs.
                applyEcpmPrice(bannerView.getECPM(), bannerView.getECPMLevel());
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            /**
             * 广告加载失败的回调
             * @param adError 加载失败时返回的数据
             */
            @Override
            public void onNoAD(AdError adError) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + adError.getErrorCode());
                // noAdReported makes a second onNoAD on the same loader a no-op, so the loss
                // notice with reason 3, loadNext and the fail stat happen at most once.
                if (!noAdReported){
                    notifyLossToServer("", 0, 3);
                    loadNext();
                    loadFailStat(adError.getErrorCode() + StringDecoder.decode("") + adError.getErrorMsg());
                    noAdReported = true;
                }
            }
        };

        // A null or empty s2sToken selects the plain constructor; a token from a server bid
        // selects the one that carries it, with null in the parameter before it.
        if (TextUtils.isEmpty(s2sToken)) {
            bannerView = new UnifiedBannerView(activity, positionId, unifiedBannerADListener);
        } else {
            bannerView = new UnifiedBannerView(activity, positionId, unifiedBannerADListener,
                    null, s2sToken);
        }
        // Refresh is set to 0 before loadAD starts the request.
        bannerView.setRefresh(0);
        bannerView.loadAD();
    }

    /**
     * 发送竞价失败结果
     * @param winner 竞胜方渠道名称
     * @param ecpm 竞胜方ecpm
     */
    @Override
    protected void sendLossNotification(String winner, int ecpm) {
        if (bannerView != null) {
            LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode("") + winner + StringDecoder.decode("") + ecpm);
            // The SDK gets the winner's price first, then a fixed reason code 1 and the winner's
            // name; this is reached only for client-side bidding through biddingECPMLoss.
            bannerView.sendLossNotification(ecpm, 1, winner);
        }
    }

    /**
     * 是否支持ecpm计算
     *
     * @return true代表支持，false代表不支持
     */
    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }
}
