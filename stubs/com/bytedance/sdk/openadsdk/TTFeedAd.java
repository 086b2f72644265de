// Stand-in for the CSJ (Pangle) SDK's feed ad (a native ad).
package com.bytedance.sdk.openadsdk;

public class TTFeedAd extends TTNativeAd {
    TTFeedAd() {
    }
}
