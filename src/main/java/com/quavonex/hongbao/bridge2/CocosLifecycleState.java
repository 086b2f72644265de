/*
 * Tracks whether the Cocos script side is ready, and only while it is ready forwards pause and
 * resume to it; JsBridge.evalJs checks the same flag before running any script.
 */
package com.quavonex.hongbao.bridge2;

public class CocosLifecycleState {

    private boolean clientReady = false;

    public boolean isClientReady() {
        return clientReady;
    }

    public void notifyPause() {
        if (clientReady) {
            JsBridge.getInstance().evalJs("xm_jsbridge_onpause()");
        }
    }

    public void notifyResume() {
        if (clientReady) {
            JsBridge.getInstance().evalJs("xm_jsbridge_onresume()");
        }
    }

    public void setClientReady(boolean clientReady) {
        this.clientReady = clientReady;
    }
}
