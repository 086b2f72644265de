/*
 * Shrinks a finished splash ad into a small window at the bottom-right of a host view.
 * attachClickEye stores the splash view weakly. createClickEye later moves that view into a window
 * one third of the host size, scales it from three times down to normal over 300 ms, and reports
 * progress and completion to a callback. One shared instance holds this state, and reset clears
 * both the view and the showing flag.
 */
package com.obraren.sceneadsdk.toutiao;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.obraren.sceneadsdk.csjcore.TTSplashUtil;

import java.lang.ref.WeakReference;

/**
 * 开屏点睛：开屏结束后把开屏视图缩成页面右下角的小窗
 */
public class ClickEyeManager {

    private static final ClickEyeManager INSTANCE = new ClickEyeManager();

    /**
     * Held weakly so a dismissed splash view and its Activity are not kept alive. Once the view is
     * collected, createClickEye returns null.
     */
    private WeakReference<View> splashViewRef;
    /**
     * Written only through setSupport and read only through isSupport. Nothing in this class acts
     * on it.
     */
    private boolean support;
    /**
     * Set to true when the small window is added. Only reset clears it; the end of the animation
     * does not.
     */
    private boolean clickEyeShowing;

    public static ClickEyeManager getInstance() {
        return INSTANCE;
    }

    /**
     * 记下开屏广告的视图，开屏结束时用来做小窗
     */
    public void attachClickEye(TTSplashAd splashAd, View splashView, View decorView) {
        // Only the view is kept; splashAd and decorView are not used here.
        this.splashViewRef = new WeakReference<>(splashView);
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public boolean isSupport() {
        return support;
    }

    public boolean isClickEyeShowing() {
        return clickEyeShowing;
    }

    public void reset() {
        splashViewRef = null;
        clickEyeShowing = false;
    }

    /**
     * 把开屏视图从 container 移进 clickEyeHost 右下角的小窗，缩小动画结束后回调
     *
     * @return 小窗视图，没有开屏视图时为 null
     */
    public View createClickEye(View container, ViewGroup animationHost, ViewGroup clickEyeHost, ClickEyeCallback callback) {
        View splashView = splashViewRef == null ? null : splashViewRef.get();
        if (splashView == null || clickEyeHost == null) {
            return null;
        }
        // Uses the container's size while the host is not yet measured. Example: an unmeasured
        // host over a 1080x1920 container gives a 360x640 window.
        int hostWidth = clickEyeHost.getWidth() > 0 ? clickEyeHost.getWidth() : container.getWidth();
        int hostHeight = clickEyeHost.getHeight() > 0 ? clickEyeHost.getHeight() : container.getHeight();
        // Math.max keeps at least 1 px even when both sizes are 0.
        int width = Math.max(hostWidth / 3, 1);
        int height = Math.max(hostHeight / 3, 1);

        // A view can have only one parent, so it must leave its old parent before
        // clickEye.addView.
        TTSplashUtil.removeFromParent(splashView);
        FrameLayout clickEye = new FrameLayout(clickEyeHost.getContext());
        clickEye.addView(splashView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        clickEyeHost.addView(clickEye, new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM | Gravity.END));
        clickEyeShowing = true;

        // The pivot is the window's bottom-right corner, which matches its gravity, so scaling
        // keeps that corner fixed and the window shrinks toward it.
        clickEye.setPivotX(width);
        clickEye.setPivotY(height);
        ValueAnimator animator = ValueAnimator.ofInt(0, 100).setDuration(300);
        animator.addUpdateListener(animation -> {
            int progress = (int) animation.getAnimatedValue();
            // Scale falls linearly from 3 at progress 0 to 1 at progress 100; at progress 50 it is
            // 2. Starting at 3 makes the one-third window first span about the whole host, then
            // shrink.
            float scale = 3f - 2f * progress / 100f;
            clickEye.setScaleX(scale);
            clickEye.setScaleY(scale);
            // The callback is optional; with null, the animation still runs.
            if (callback != null) {
                callback.onAnimationProgress(progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    // The window stays attached after the animation. Nothing here removes it.
                    callback.onAnimationFinish();
                }
            }
        });
        animator.start();
        return clickEye;
    }

    public interface ClickEyeCallback {
        void onAnimationFinish();

        void onAnimationProgress(int progress);
    }
}
