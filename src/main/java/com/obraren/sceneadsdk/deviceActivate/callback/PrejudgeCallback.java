package com.obraren.sceneadsdk.deviceActivate.callback;

import com.obraren.sceneadsdk.deviceActivate.PrejudgeNatureBean;

/**
 * 预判激活回调
 *
 */

public interface PrejudgeCallback {

    /**
     * 返回预判的结果
     *
     * @param prejudgeNatureBean 预判数据
     * @param result 判断结果
     */
    void onResult(PrejudgeNatureBean prejudgeNatureBean, Result result);

    interface Result {
    }
}
