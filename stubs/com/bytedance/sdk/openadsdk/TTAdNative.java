// Stand-in for the CSJ (Pangle) SDK's loader: no network; each load answers on the main looper with an ad made from
// the slot, or onError when the slot has no code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    static final int ERROR_NO_CODE_ID = 40004;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    private interface Load {
        void run();
    }

    private static boolean fail(AdSlot slot, ErrorListener listener) {
        if (slot == null || TextUtils.isEmpty(slot.getCodeId())) {
            TTAdSdk.MAIN.post(() -> listener.onError(ERROR_NO_CODE_ID, "code id is empty"));
            return true;
        }
        return false;
    }

    private static void answer(AdSlot slot, ErrorListener listener, Load load) {
        if (!fail(slot, listener)) {
            TTAdSdk.MAIN.post(load::run);
        }
    }

    private static int count(AdSlot slot) {
        return Math.max(1, slot.getAdCount());
    }

    /**
     * The timeout is ignored in this stub, so onTimeout is never called, unlike the CSJ SDK, which
     * calls it when no splash arrives in time.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        answer(slot, listener, () -> listener.onSplashAdLoad(new TTSplashAd(context, slot)));
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        answer(slot, listener, () -> {
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < count(slot); i++) {
                ads.add(new TTFeedAd());
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        answer(slot, listener, () -> {
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < count(slot); i++) {
                ads.add(new TTNativeAd());
            }
            listener.onNativeAdLoad(ads);
        });
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        answer(slot, listener, () -> {
            List<TTDrawFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < count(slot); i++) {
                ads.add(new TTDrawFeedAd());
            }
            listener.onDrawFeedAdLoad(ads);
        });
    }

    public void loadInteractionAd(AdSlot slot, InteractionAdListener listener) {
        answer(slot, listener, () -> listener.onInteractionAdLoad(new TTInteractionAd()));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, listener, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < count(slot); i++) {
                ads.add(new TTNativeExpressAd(context, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, listener, () -> {
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        answer(slot, listener, () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface DrawFeedAdListener extends ErrorListener {
        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface InteractionAdListener extends ErrorListener {
        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }
}
