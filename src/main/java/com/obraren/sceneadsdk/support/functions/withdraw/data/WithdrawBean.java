/*
 * Plain holder for one message string, read and written through its getter and setter.
 */
package com.obraren.sceneadsdk.support.functions.withdraw.data;

/**
 * 提现信息
 */
public class WithdrawBean {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
