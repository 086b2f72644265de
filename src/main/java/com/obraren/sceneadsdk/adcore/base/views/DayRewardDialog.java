/*
 * Full-screen, non-cancelable reward dialog that chooses its content view from the reward bean,
 * binds the bean to it, and acts as that view's callback for closing, jumping to a page or
 * finishing the host activity. The show overloads store the bean and auto-pop flag before calling
 * the base show, which runs onCreate on the first show, so the bean must be set first. Content is
 * built from the bean given on that first show.
 */
package com.obraren.sceneadsdk.adcore.base.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import common.helper.strings.StringDecoder;

import com.obraren.sceneadsdk.adcore.ad.reward_download.view.CustomDialog;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.beans.AdModuleExcitationBean;
import com.obraren.sceneadsdk.BouncedStyleOneView;
import com.obraren.sceneadsdk.BouncedStyleTwoView;
import com.obraren.sceneadsdk.DefaultRewardView;
import com.obraren.sceneadsdk.RewardContentView;
import com.obraren.sceneadsdk.RewardDialogCallback;
import com.obraren.sceneadsdk.statistics.StatisticsManager;
import com.obraren.sceneadsdk.utils.StatusBarUtil;

public class DayRewardDialog extends CustomDialog implements RewardDialogCallback {

    private AdModuleExcitationBean awardBean;
    private boolean autoPop;

    public DayRewardDialog(Context context) {
        super(context);
        // Back presses and outside taps do not close it; the content view closes it through
        // requestClose.
        setCancelable(false);
    }

    /**
     * 根据当前界面样式构建UI
     */
    private RewardContentView createContentView(AdModuleExcitationBean awardBean) {
        // Example: a bean with 0 usable awards and bounced style 2 gives BouncedStyleTwoView,
        // while a null bean or a positive count gives DefaultRewardView.
        boolean isVideoSuspensionAd = awardBean != null && awardBean.getUsableAwardCount() <= 0;
        if (isVideoSuspensionAd) {
            if (awardBean.getBouncedStyle() == 1) {
                return new BouncedStyleOneView(getContext(), null, this);
            } else {
                return new BouncedStyleTwoView(getContext(), null, this);
            }
        }
        return new DefaultRewardView(getContext(), null, this);
    }

    private void adjustWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        StatusBarUtil.translateDialog(window);
        window.setAttributes(params);
    }

    @Override
    public void finishPage() {
        if (activity != null) {
            // Finishes the whole host activity, not only this dialog.
            activity.finish();
        }
    }

    @Override
    public void handleJump(String jumpStr) {
        if (TextUtils.isEmpty(jumpStr)) {
            return;
        }

        // The jump string gets enter-from parameters added before AdCoreConfig launches the page.
        String launchParam = StatisticsManager.addEnterFromToLaunchParam(jumpStr, StringDecoder.decode(""), StringDecoder.decode(""));
        AdCoreConfig.launchPage(getContext(), launchParam);
    }

    @Override
    public boolean isAutoPop() {
        return autoPop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RewardContentView contentView = createContentView(awardBean);
        setContentView(contentView.getView());
        contentView.bindData(awardBean);

        // Stretches the window to match the parent in both directions after the content is set.
        adjustWindowLayout();

    }

    @Override
    public void requestClose() {
        dismiss();
    }

    public void show(AdModuleExcitationBean awardBean) {
        // Plain show keeps autoPop false, which isAutoPop then reports.
        show(awardBean, false);
    }

    public void show(AdModuleExcitationBean awardBean, boolean isAutoPop) {
        this.awardBean = awardBean;
        this.autoPop = isAutoPop;
        super.show();
    }
}
