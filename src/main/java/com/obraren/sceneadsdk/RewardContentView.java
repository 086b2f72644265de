/*
 * Lets the reward dialog host any content: getView supplies the view and bindData fills it.
 */
package com.obraren.sceneadsdk;

import android.view.View;

import com.obraren.sceneadsdk.base.beans.AdModuleExcitationBean;

/**
 * 奖励弹窗的内容
 */
public interface RewardContentView {

    View getView();

    void bindData(AdModuleExcitationBean bean);
}
