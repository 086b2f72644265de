// Stand-in for the Cocos engine's helper: with no GL thread here, the runnable runs on the main looper.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public final class Cocos2dxHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Cocos2dxHelper() {
    }

    public static void runOnGLThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
