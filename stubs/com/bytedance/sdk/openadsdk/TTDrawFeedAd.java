// Stand-in for the CSJ (Pangle) SDK's draw (full-screen video feed) ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTDrawFeedAd extends TTFeedAd {
    TTDrawFeedAd() {
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setActivityForDownloadApp(Activity activity) {
    }
}
