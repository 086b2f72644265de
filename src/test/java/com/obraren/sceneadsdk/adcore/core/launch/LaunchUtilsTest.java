/*
 * Initialises the SDK with the plain Activity class as the main activity, then calls
 * LaunchUtils.launch. The test checks that the main activity is started and that the
 * LaunchFallback tag logs the launch string as unhandled. It also checks what makeLaunch produces,
 * and that the two inject methods write an intent extra, with the later call overwriting the value
 * from the earlier one.
 */
package com.obraren.sceneadsdk.adcore.core.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The launch JSON's keys and the handlers' actions are hidden strings (""), so a launch applies its extras
 * from the "" entry and then finds no handler that takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchUtilsTest {

    @Test
    public void launchAppliesExtrasThenHandsOnToLaunchFallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SceneAdParams params = new SceneAdParams();
        params.setPrdId("1");
        params.setDebug(true);
        params.setMainActivityClass(Activity.class);
        SceneAdSdk.init(app, params);

        String launch = "{\"\":{\"\":\"true\"}}";
        LaunchUtils.launch(app, launch);
        // getNextStartedActivity takes the first intent that the application started; here that is
        // the main activity set in the params.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), main.getComponent().getClassName());
        // The log message is the launch string, unchanged, after the prefix "no route handles ".
        assertEquals("no route handles " + launch, ShadowLog.getLogsForTag("LaunchFallback").get(0).msg);

        // type and content go under the same hidden key: the content is what stays
        assertEquals("{\"\":{\"url\":\"u\"}}", LaunchUtils.makeLaunch("web", "{\"url\":\"u\"}"));
        Intent intent = new Intent();
        LaunchUtils.injectBackRouteIntoIntent(intent, new JSONObject("{\"\":\"back\"}"));
        // injectBackRouteIntoIntent copies the route object's value, "back", into the extra.
        assertEquals("back", intent.getStringExtra(""));
        LaunchUtils.injectLaunchTypeToIntent(intent, "web", "http://127.0.0.1/page");
        // The launch URL lands in the same extra as the back route, so it replaces "back".
        assertEquals("http://127.0.0.1/page", intent.getStringExtra(""));
    }
}
