// Stand-in for Baidu's express interstitial callbacks (com.baidu.mobads.sdk.api.ExpressInterstitialListener).
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onADLoaded();

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();

    void onNoAd(int errorCode, String message);

    void onAdFailed(int errorCode, String message);

    void onADExposed();

    void onADExposureFailed();

    void onAdClick();

    void onAdClose();

    void onLpClosed();
}
