/*
 * Loads one feed ad through the TTAdNative loader, keeps the first returned TTFeedAd and wraps it
 * in a FeedNativeAdData, which doShow later renders through renderNativeView. buildFeedAdSlot is
 * called both for the load and for the bidding token, so both requests carry the same size, count,
 * orientation and bid settings. A load error and a null or empty result both end in loadNext. Only
 * a non-empty list reaches loadSuccess and onAdLoaded. destroy releases the held ad and clears the
 * field, so getAdvertisersInformation only works between a successful load and destroy.
 */
package com.obraren.sceneadsdk.toutiao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import codec.strings.text.StringDecoder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class FeedAd extends AdSourceWorker {
    private TTFeedAd feedAd;

    public FeedAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
        // Set before any load so that every slot built by buildFeedAdSlot, including the one for
        // the bidding token, calls supportRenderControl().
        this.supportRenderControl = true;
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {

        getTTAdNative().loadFeedAd(buildFeedAdSlot(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + sceneAdId + StringDecoder.decode("") + positionId + StringDecoder.decode("") + code + StringDecoder.decode("") + message);
                // loadNext runs before loadFailStat, which records the code and message joined
                // into one string.
                loadNext();
                loadFailStat(code + StringDecoder.decode("") + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + sceneAdId + StringDecoder.decode("") + positionId);
                // A null or empty list calls loadNext like an error, but no loadFailStat is
                // recorded for it.
                if (list != null && !list.isEmpty()) {
                    // setAdCount(1) asks for a single ad, so only the first element is kept even
                    // if more arrive.
                    feedAd = list.get(0);
                    // nativeAdData must be set before loadSuccess and onAdLoaded, because doShow
                    // renders from it.
                    nativeAdData = new FeedNativeAdData(feedAd, adListener, FeedAd.this);
                    loadSuccess(list.get(0).getMediaExtraInfo());
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                } else {
                    loadNext();
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // The null check makes destroy safe to call before a load or a second time.
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
    }

    private AdSlot buildFeedAdSlot() {
        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(640, 320)
                .setUserID(makeRewardCallbackUserid())
                .setMediaExtra(makeRewardCallbackExtraData())
                .setOrientation(1);

        if (supportRenderControl) {
            builder.supportRenderControl();
        }

        // A null or empty bid leaves the slot without withBid, so a normal load and a bid load
        // share this one builder.
        if (!TextUtils.isEmpty(bid)) {
            builder.withBid(bid);
        }

        return builder.build();
    }

    @Override
    protected void doShow(Activity activity) {
        renderNativeView();
    }

    @Override
    protected String getBiddingToken() {
        // A fresh slot is built here instead of reusing the loaded ad, so a token can be requested
        // before any load.
        return TTAdSdk.getAdManager().getBiddingToken(buildFeedAdSlot(), false, 5);
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Reads the advertiser data from the SDK's internal object via reflection
        Field field = feedAd.getClass().getSuperclass().getDeclaredField(StringDecoder.decode(""));
        // getDeclaredField also finds non-public fields, but reading one needs setAccessible. The
        // field is looked up on the superclass of the ad's runtime class.
        field.setAccessible(true);
        Object request = field.get(feedAd);

        // Looks up a no-argument method on the runtime class of the object read above and casts
        // its result to JSONObject. If feedAd is null (before a load or after destroy), a
        // NullPointerException propagates to the caller through throws Throwable.
        Method getImpMethod = request.getClass().getDeclaredMethod(StringDecoder.decode(""), new Class[0]);
        return (JSONObject) getImpMethod.invoke(request);
    }
}
