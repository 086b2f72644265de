package com.quavonex.hongbao;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does the engine's part for the README's run command: launches AppActivity from the manifest, then plays
 * the game's JavaScript calls to NativeBridge, printing what the app sends back through evalString.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {

    @Test
    public void play() {
        System.out.println("start: application " + QuavonexApplication.instance.getClass().getName());
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("start: " + activity.getClass().getName() + " resumed, instance set: " + (AppActivity.instance == activity));
        ShadowLooper.idleMainLooper();
        System.out.println("evalString received " + Cocos2dxJavascriptJavaBridge.SCRIPTS.size() + " scripts");
    }
}
