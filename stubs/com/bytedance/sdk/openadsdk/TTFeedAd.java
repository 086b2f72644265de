// Stand-in for the CSJ (Pangle) SDK's feed ad (a native ad).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTFeedAd extends TTNativeAd {
    TTFeedAd(Context context, AdSlot slot) {
        super(context, slot);
    }
}
