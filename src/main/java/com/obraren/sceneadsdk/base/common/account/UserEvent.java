/*
 * Immutable event that pairs a result code with untyped data; the type of data depends on what.
 */
package com.obraren.sceneadsdk.base.common.account;

/**
 * 用户相关结果，经 EventBus 发出：what 为结果类型，data 为携带的数据
 */
public class UserEvent {

    private final int what;
    private final Object data;

    public UserEvent(int what, Object data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public Object getData() {
        return data;
    }
}
