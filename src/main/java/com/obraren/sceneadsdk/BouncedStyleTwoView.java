/*
 * Reuses DefaultRewardView's wiring with layout two, which must still provide the reward_text,
 * reward_jump and reward_close views.
 */
package com.obraren.sceneadsdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 奖励次数用完时的弹窗内容，样式 2
 */
public class BouncedStyleTwoView extends DefaultRewardView {

    public BouncedStyleTwoView(Context context, AttributeSet attrs, RewardDialogCallback callback) {
        super(context, attrs, callback, R.layout.sceneadsdk_reward_bounced_two_view);
    }
}
