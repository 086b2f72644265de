// Stand-in for the CSJ (Pangle) SDK's ad manager: makes loaders and a bidding token from the slot it is given.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The token names the code id, the render kind and the ad type it was asked for; no code id, no token. */
    public String getBiddingToken(AdSlot adSlot, boolean express, int adType) {
        // The CSJ SDK returns an opaque token; this stub's is readable.
        if (adSlot == null || TextUtils.isEmpty(adSlot.getCodeId())) {
            return "";
        }
        return adSlot.getCodeId() + ":" + (express ? "express" : "native") + ":" + adType;
    }
}
