// Stand-in for the Cocos engine's game activity: the engine is not rebuilt here, so it shows a plain
// view in a frame where the game would draw.
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        // No native library loads and no GL renderer starts here, unlike the engine's onCreate.
        View gameView = new View(this);
        gameView.setBackgroundColor(Color.BLACK);
        mFrameLayout.addView(gameView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }
}
