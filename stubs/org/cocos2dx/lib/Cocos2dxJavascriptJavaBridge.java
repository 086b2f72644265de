// Stand-in for the Cocos engine's Java-to-JavaScript bridge: no JavaScript runs here, so each script the
// app sends to the game is kept (in order) and printed.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Cocos2dxJavascriptJavaBridge {
    public static final List<String> SCRIPTS = new CopyOnWriteArrayList<>();

    private Cocos2dxJavascriptJavaBridge() {
    }

    public static int evalString(String script) {
        SCRIPTS.add(script);
        System.out.println("evalString: " + script);
        // Always 1 here, whatever the script, as nothing is evaluated.
        return 1;
    }
}
