/*
 * Open base class in which every IAdListenerExt callback, including both onAdShowFailed overloads,
 * does nothing, so a subclass overrides only the events it handles.
 */
package com.obraren.scenead.ext

import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo

/**
 * IAdListenerExt的空实现，按需覆写
 */
open class SimpleAdListenerExt : IAdListenerExt {
    override fun onAdClicked() {}
    override fun onAdClosed() {}
    override fun onAdFailed(msg: String?) {}
    override fun onAdLoaded() {}
    override fun onAdShowFailed() {}
    override fun onAdShowed() {}
    override fun onRewardFinish() {}
    override fun onSkippedVideo() {}
    override fun onStimulateSuccess() {}
    override fun onVideoFinish() {}
    override fun onAdShowFailed(info: ErrorInfo?) {}
}
