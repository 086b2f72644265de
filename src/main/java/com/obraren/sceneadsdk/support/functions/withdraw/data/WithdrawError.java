/*
 * ErrorInfo subtype for withdraw failures. It only passes the code and message on to ErrorInfo.
 */
package com.obraren.sceneadsdk.support.functions.withdraw.data;

import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;

/**
 * 提现请求的错误
 */
public class WithdrawError extends ErrorInfo {

    public WithdrawError(int code, String message) {
        super(code, message);
    }
}
