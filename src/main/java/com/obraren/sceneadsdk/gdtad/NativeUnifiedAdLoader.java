/*
 * Loads one native feed ad through NativeUnifiedAD and exposes it as a UnifiedNativeAd for the
 * shared native rendering code. The load stores the first returned NativeUnifiedADData in adData,
 * which every later step reads: win and loss notices, lifecycle forwarding, reflection over its
 * fields for bidding data, and app details pushed into NativeAdStyle29 renders. Showing attaches a
 * forwarding listener to the wrapped ad and then hands off to renderNativeView.
 */
package com.obraren.sceneadsdk.gdtad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import common.text.decode.StringDecoder;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.ForwardingAdListener;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.view.style.INativeAdRender;
import com.obraren.sceneadsdk.adcore.ad.view.style.NativeAdStyle29;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 统一信息流feed
 *
 */
public class NativeUnifiedAdLoader extends GdtBiddingAdLoader{

    private NativeUnifiedADData adData;

    public NativeUnifiedAdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, params, sceneAdId);
    }

    public void applyAppInfo(NativeAdStyle29 nativeAdRender) {
        // Does nothing before a load succeeds or when the ad carries no app info. Otherwise it
        // copies the version, author, privacy agreement and permissions URL onto the render.
        if (adData != null) {
            if (adData.getAppMiitInfo() != null) {
                nativeAdRender.setAdAppVersionName(adData.getAppMiitInfo().getVersionName());
                nativeAdRender.setAdAppAuthorName(adData.getAppMiitInfo().getAuthorName());
                nativeAdRender.setAdAppPrivacyAgreement(adData.getAppMiitInfo().getPrivacyAgreement());
                nativeAdRender.setAdAppPermissions(adData.getAppMiitInfo().getPermissionsUrl());
            }
        }
    }

    // Reads the bidding info JSON through the SDK's internal fields
    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Reads three private fields in a row, the last one declared on the superclass of its
        // holder. A null adData or intermediate value throws, and the exception leaves through the
        // declared Throwable.
        Object mProdDataWrapper = ReflectUtils.getFieldValue(adData, adData.getClass(), StringDecoder.decode(""));
        Object mIBidingInfo = ReflectUtils.getFieldValue(mProdDataWrapper, mProdDataWrapper.getClass(), StringDecoder.decode(""));
        return (JSONObject) ReflectUtils.getFieldValue(mIBidingInfo, mIBidingInfo.getClass().getSuperclass(), StringDecoder.decode(""));
    }

    @Override
    protected void doShow(Activity activity) {
        // nativeAdData exists only after a successful load. Its listener is replaced on each show
        // with one that forwards every event to adListener, onAdShowed included, since that
        // override only calls super.
        if(nativeAdData!=null){
            nativeAdData.setAdListener(new ForwardingAdListener(adListener, null) {

                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                }
            });
        }
        // renderNativeView is called whether or not nativeAdData was set.
        renderNativeView();
    }

    @Override
    protected void sendWinNotification() {
        if (adData != null) {
            adData.sendWinNotification(lossAdLoaderEcpmFen);
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        NativeADUnifiedListener unifiedListener = new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> adList) {
                // A null or empty list only calls loadNext. It skips the loss report and failure
                // record that onNoAD makes.
                boolean valid = adList != null && !adList.isEmpty();
                if (valid) {
                    // Only the first ad is kept, and the load below asks for exactly one.
                    adData = adList.get(0);

                    applyEcpmPrice(adData.getECPM(), adData.getECPMLevel());

                    // The wrapper built here is what doShow and the shared renderer work with, and
                    // it receives this loader's adListener.
                    nativeAdData = new UnifiedNativeAd(adData, sceneAdId, getSource().getSourceType(), positionId,
                            NativeUnifiedAdLoader.this.adListener);
                    loadSucceed = true;
                    if (NativeUnifiedAdLoader.this.adListener != null) {
                        NativeUnifiedAdLoader.this.adListener.onAdLoaded();
                    }
                }else {
                    loadNext();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                notifyLossToServer("", 0, 3);
                LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("")+
                        error.getErrorCode() + StringDecoder.decode("") + error.getErrorMsg());
                loadNext();
                loadFailStat(error.getErrorCode() + StringDecoder.decode("") + error.getErrorMsg());
            }

        };
        NativeUnifiedAD adManager;
        if (TextUtils.isEmpty(s2sToken)) {
            // Uses the application context. An empty s2sToken picks the constructor without a
            // token.
            adManager = new NativeUnifiedAD(application, positionId, unifiedListener);
        } else {
            adManager = new NativeUnifiedAD(application, positionId, unifiedListener, s2sToken);
        }
        adManager.loadData(1);
    }

    @Override
    protected void sendLossNotification(String winner, int price) {
        if (adData != null) {
            LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode("") + winner + StringDecoder.decode("") + price);
            adData.sendLossNotification(price, 1, winner);
        }
    }

    @Override
    protected void onDestroy() {
        // Parent teardown runs first, then the SDK data object is destroyed if one was loaded.
        super.onDestroy();
        if (adData != null) {
            adData.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adData != null) {
            // Lifecycle resume is passed on to the loaded ad data.
            adData.resume();
        }
    }

    @Override
    protected INativeAdRender wrapperRender(INativeAdRender render) {
        // App details are set on the raw render before the parent wraps it.
        if (render instanceof NativeAdStyle29) {
            applyAppInfo((NativeAdStyle29) render);
        }
        return super.wrapperRender(render);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }
}
