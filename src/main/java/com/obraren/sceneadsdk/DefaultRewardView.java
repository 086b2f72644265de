/*
 * Reward dialog content inflated from a layout into this FrameLayout. The constructor wires the
 * jump and close buttons to the RewardDialogCallback, and bindData later stores the bean and shows
 * its coin amount. Subclasses pass their own layout through the protected constructor, so that
 * layout must contain reward_text, reward_jump and reward_close.
 */
package com.obraren.sceneadsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obraren.sceneadsdk.base.beans.AdModuleExcitationBean;

/**
 * 默认奖励内容：奖励数、跳转按钮、关闭按钮
 */
public class DefaultRewardView extends FrameLayout implements RewardContentView {

    protected final RewardDialogCallback callback;
    private final TextView rewardText;
    private AdModuleExcitationBean bean;

    public DefaultRewardView(Context context, AttributeSet attrs, RewardDialogCallback callback) {
        this(context, attrs, callback, R.layout.sceneadsdk_reward_default_view);
    }

    protected DefaultRewardView(Context context, AttributeSet attrs, RewardDialogCallback callback, int layoutId) {
        super(context, attrs);
        this.callback = callback;
        inflate(context, layoutId, this);
        rewardText = findViewById(R.id.reward_text);
        findViewById(R.id.reward_jump).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump is skipped until bindData has stored a non-null bean, but the dialog is
                // still asked to close.
                if (bean != null) {
                    DefaultRewardView.this.callback.handleJump(bean.getJumpParam());
                }
                DefaultRewardView.this.callback.requestClose();
            }
        });
        findViewById(R.id.reward_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultRewardView.this.callback.requestClose();
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindData(AdModuleExcitationBean bean) {
        this.bean = bean;
        // A null bean clears the jump target but leaves the previous text on screen; the coin
        // value is shown as plain decimal text.
        if (bean != null) {
            rewardText.setText(String.valueOf(bean.getAwardCoin()));
        }
    }
}
