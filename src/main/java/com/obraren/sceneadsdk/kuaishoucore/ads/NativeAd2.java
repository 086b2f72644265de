/*
 * Loads a native ad through KsAdSDK and wraps it in NativeAdData so the host can render it itself.
 * loadAfterInitNormalOrS2S hands loadNativeAd to runIfSdkLoaded. On success the first ad is stored
 * and wrapped together with adListener, and then onAdLoaded fires; otherwise loadNext and then
 * loadFailStat run. doShow only calls renderNativeView, and getAdvertisersInformation reads a
 * field of nativeAd by reflection.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import core.helper.text.StringDecoder;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAdData;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

public class NativeAd2 extends KuaishouBaseLoader {
    //加载成功的广告
    private KsNativeAd nativeAd;

    public NativeAd2(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        runIfSdkLoaded(this::loadNativeAd);
    }


    @Override
    protected void doShow(Activity activity) {
        // No view is added here; showing is left to the inherited renderNativeView.
        renderNativeView();
    }

    private void loadNativeAd() {
        KsScene.Builder builder = buildScene();
        KsAdSDK.getLoadManager().loadNativeAd(builder.build(), new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The log line carries neither code nor message; both go only to loadFailStat.
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                loadNext();
                loadFailStat(code + StringDecoder.decode("") + msg);
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                // The ad is accepted only when the list is non-null and non-empty and its first
                // entry is non-null.
                if (list != null && !list.isEmpty() && list.get(0) != null) {
                    nativeAd = list.get(0);
                    // nativeAdData is assigned before onAdLoaded, so it is ready when the host
                    // reacts to the callback.
                    nativeAdData = new NativeAdData(nativeAd, adListener);
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                } else {
                    loadNext();
                    loadFailStat(StringDecoder.decode(""));
                }
            }
        });
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

    /**
     * 通过反射读取广告信息
     *
     * @return AdInfo
     */
    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // Only the runtime class of nativeAd is searched; a missing field throws
        // NoSuchFieldException.
        Field adInfoField = nativeAd.getClass().getDeclaredField(StringDecoder.decode(""));
        adInfoField.setAccessible(true);
        return adInfoField.get(nativeAd);
    }
}
