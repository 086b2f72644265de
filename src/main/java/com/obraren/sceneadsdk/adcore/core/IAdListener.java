/*
 * Callbacks for one ad's life, from load or failure through showing, clicks, video end or skip,
 * reward and close.
 */
package com.obraren.sceneadsdk.adcore.core;

/**
 * 广告回调
 */
public interface IAdListener {

    void onAdLoaded();

    void onAdFailed(String msg);

    void onAdShowed();

    void onAdClicked();

    void onAdClosed();

    void onVideoFinish();

    void onSkippedVideo();

    void onRewardFinish();

    void onStimulateSuccess();

    void onAdShowFailed();
}
