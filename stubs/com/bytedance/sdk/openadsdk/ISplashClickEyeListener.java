// Stand-in for the CSJ (Pangle) SDK's splash click-eye (small window after the splash) listener.
package com.bytedance.sdk.openadsdk;

public interface ISplashClickEyeListener {
    boolean isSupportSplashClickEye(boolean support);

    void onSplashClickEyeAnimationStart();

    void onSplashClickEyeAnimationFinish();
}
