/*
 * Wraps another Handler on the same looper and forwards every message to it. BadTokenException,
 * which is thrown when a Toast's window token is gone, is caught and printed instead of crashing
 * the looper thread.
 */
package com.obraren.sceneadsdk.base.utils.toast;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * 包装 Toast 内部的 Handler，吞掉窗口已失效时抛出的 BadTokenException
 */
public class HandlerProxy extends Handler {

    private final Handler impl;

    public HandlerProxy(Handler impl) {
        // Sharing the looper keeps messages on the thread the wrapped handler expects.
        super(impl.getLooper());
        this.impl = impl;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Only BadTokenException is caught, so every other exception still reaches the looper.
            impl.handleMessage(msg);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
}
