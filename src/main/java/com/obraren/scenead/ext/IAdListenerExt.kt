/*
 * Callbacks for an ad's life cycle. onAdShowFailed is overloaded, once without arguments and once
 * with a nullable ErrorInfo describing the failure.
 */
package com.obraren.scenead.ext

import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo

/**
 * AdWorkerExt的广告回调
 */
interface IAdListenerExt {
    fun onAdClicked()
    fun onAdClosed()
    fun onAdFailed(msg: String?)
    fun onAdLoaded()
    fun onAdShowFailed()
    fun onAdShowed()
    fun onRewardFinish()
    fun onSkippedVideo()
    fun onStimulateSuccess()
    fun onVideoFinish()
    fun onAdShowFailed(info: ErrorInfo?)
}
