/*
 * Builds matching enter and exit animations for a view, each combining a fade with a scale about
 * the view's center between 80% and 100% size. A new AnimationSet is created on every call.
 */
package com.obraren.sceneadsdk.base.animation;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

public class AnimationHelper {
    // 创建插值器实例，结果未被保存
    static {
        new BounceInterpolator();
        new AccelerateInterpolator();
        new OvershootInterpolator(4);
    }

    public static AnimationSet createEnterAnimation(Context context) {
        final AnimationSet animationSet = new AnimationSet(context, null);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        // Pivot values of 0.5 relative to the view itself place the scale origin at its center, so
        // the view grows evenly on all sides.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // The fade lasts 100 ms and the scale 150 ms; both start together, so the view is fully
        // opaque 50 ms before it reaches full size.
        alphaAnimation.setDuration(100);
        scaleAnimation.setDuration(150);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);

        animationSet.setInterpolator(new BounceInterpolator());
        return animationSet;
    }

    public static AnimationSet createExitAnimation(Context context) {
        final AnimationSet animationSet = new AnimationSet(context, null);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        // The exit animation mirrors the entrance: opacity goes from 1 to 0 and size from 100% to
        // 80%, with the same durations.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        alphaAnimation.setDuration(100);
        scaleAnimation.setDuration(150);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);

        // Uses an OvershootInterpolator with the default tension, not the tension-4 instance
        // created in the static block.
        animationSet.setInterpolator(new OvershootInterpolator());
        return animationSet;
    }
}
