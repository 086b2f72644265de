/*
 * Fans each ad callback out to up to two listeners, delegate first and second after, skipping
 * whichever is null. Subclasses override a callback to add behaviour and call super to keep
 * forwarding. onAdShowFailed(ErrorInfo) needs care: a target that implements IAdListener2 receives
 * the error details, while a plain IAdListener receives the no-argument onAdShowFailed and never
 * sees them.
 */
package com.obraren.sceneadsdk.adcore.ad.listener;

import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.IAdListener2;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;

/**
 * 把每个回调转给被代理的回调（以及可选的第二个回调），子类覆写需要插入逻辑的方法并调用 super
 */
public class ForwardingAdListener implements IAdListener2 {

    /**
     * Either may be null; with both null every callback does nothing.
     */
    private final IAdListener delegate;
    private final IAdListener second;

    public ForwardingAdListener(IAdListener delegate, IAdListener second) {
        this.delegate = delegate;
        this.second = second;
    }

    /**
     * The order is fixed: delegate always hears an event before second, and an exception thrown by
     * delegate keeps second from hearing it.
     */
    @Override
    public void onAdLoaded() {
        if (delegate != null) {
            delegate.onAdLoaded();
        }
        if (second != null) {
            second.onAdLoaded();
        }
    }

    @Override
    public void onAdFailed(String msg) {
        if (delegate != null) {
            delegate.onAdFailed(msg);
        }
        if (second != null) {
            second.onAdFailed(msg);
        }
    }

    @Override
    public void onAdShowed() {
        if (delegate != null) {
            delegate.onAdShowed();
        }
        if (second != null) {
            second.onAdShowed();
        }
    }

    @Override
    public void onAdClicked() {
        if (delegate != null) {
            delegate.onAdClicked();
        }
        if (second != null) {
            second.onAdClicked();
        }
    }

    @Override
    public void onAdClosed() {
        if (delegate != null) {
            delegate.onAdClosed();
        }
        if (second != null) {
            second.onAdClosed();
        }
    }

    @Override
    public void onVideoFinish() {
        if (delegate != null) {
            delegate.onVideoFinish();
        }
        if (second != null) {
            second.onVideoFinish();
        }
    }

    @Override
    public void onSkippedVideo() {
        if (delegate != null) {
            delegate.onSkippedVideo();
        }
        if (second != null) {
            second.onSkippedVideo();
        }
    }

    @Override
    public void onRewardFinish() {
        if (delegate != null) {
            delegate.onRewardFinish();
        }
        if (second != null) {
            second.onRewardFinish();
        }
    }

    @Override
    public void onStimulateSuccess() {
        if (delegate != null) {
            delegate.onStimulateSuccess();
        }
        if (second != null) {
            second.onStimulateSuccess();
        }
    }

    @Override
    public void onAdShowFailed() {
        if (delegate != null) {
            delegate.onAdShowFailed();
        }
        if (second != null) {
            second.onAdShowFailed();
        }
    }

    @Override
    public void onAdShowFailed(ErrorInfo errorInfo) {
        showFailed(delegate, errorInfo);
        showFailed(second, errorInfo);
    }

    /**
     * Static helper so both targets take the same fallback. instanceof is false for null, which is
     * why the else branch needs its own null check.
     */
    private static void showFailed(IAdListener listener, ErrorInfo errorInfo) {
        if (listener instanceof IAdListener2) {
            ((IAdListener2) listener).onAdShowFailed(errorInfo);
        } else if (listener != null) {
            listener.onAdShowFailed();
        }
    }
}
