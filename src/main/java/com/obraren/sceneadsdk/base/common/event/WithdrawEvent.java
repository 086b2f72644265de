/*
 * Immutable status event for the withdrawal-info query; it carries data only with the success
 * code.
 */
package com.obraren.sceneadsdk.base.common.event;

import com.obraren.sceneadsdk.support.functions.withdraw.data.WithdrawBean;

/**
 * 提现信息的查询状态，经 EventBus 发出：what 为 1 开始、2 成功（带 WithdrawBean）、3 失败
 */
public class WithdrawEvent {

    private final int what;
    private final WithdrawBean data;

    /**
     * For the start and failure codes, which carry no data; getData then returns null.
     */
    public WithdrawEvent(int what) {
        this(what, null);
    }

    public WithdrawEvent(int what, WithdrawBean data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public WithdrawBean getData() {
        return data;
    }
}
