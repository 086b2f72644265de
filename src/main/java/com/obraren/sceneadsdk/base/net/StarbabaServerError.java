/*
 * Volley error carrying the backend's nonzero errorCode and msg, created while a reply is parsed.
 */
package com.obraren.sceneadsdk.base.net;

import com.android.volley.VolleyError;

/**
 * 服务端返回的业务错误：错误码不为0
 */
public class StarbabaServerError extends VolleyError {

    private int errorCode;

    private String message;

    public StarbabaServerError() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Overridden because the no-arg constructor leaves the inherited message null; this method
     * returns the field set by setMessage.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
