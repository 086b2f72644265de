package com.quavonex.hongbao.bridge2;

public class CocosLifecycleState {

    private boolean paused = false;

    public boolean isPaused() {
        return paused;
    }

    public void notifyPause() {
        // The hook is sent only while the flag is set; evalJs checks the same flag and otherwise
        // just logs.
        if (paused) {
            JsBridge.getInstance().evalJs("xm_jsbridge_onpause()");
        }
    }

    public void notifyResume() {
        if (paused) {
            JsBridge.getInstance().evalJs("xm_jsbridge_onresume()");
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
