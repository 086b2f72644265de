/*
 * Actions the reward content asks of its hosting dialog.
 */
package com.obraren.sceneadsdk;

/**
 * 奖励弹窗内容对弹窗的回调
 */
public interface RewardDialogCallback {

    void finishPage();

    void handleJump(String jumpStr);

    boolean isAutoPop();

    void requestClose();
}
