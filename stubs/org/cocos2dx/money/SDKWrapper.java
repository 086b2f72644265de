// Stand-in for the Cocos template's SDKWrapper: there are no plug-in SDKs here to forward the calls to.
package org.cocos2dx.money;

import android.content.Context;

public final class SDKWrapper {
    private static final SDKWrapper INSTANCE = new SDKWrapper();

    private SDKWrapper() {
    }

    public static SDKWrapper getInstance() {
        return INSTANCE;
    }

    /**
     * Empty here, so no SDK class is loaded or called.
     */
    public void init(Context context) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
