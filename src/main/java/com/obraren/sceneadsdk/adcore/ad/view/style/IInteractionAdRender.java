/*
 * Adds a countdown text view and a way to show the remaining time.
 */
package com.obraren.sceneadsdk.adcore.ad.view.style;

import android.widget.TextView;

/**
 * 插屏样式：多一个倒计时
 */
public interface IInteractionAdRender extends INativeAdRender {

    TextView getCountdownTV();

    void renderCountdownTime(int time);
}
