/*
 * Checks that ad statistics are held back and uploaded as a batch when the app goes to the
 * background. Each upload is a JSON object whose single key "" holds an array of rows.
 * batchedEvents sums those arrays over every recorded body. The test therefore compares the total
 * before and after a second trip to the background.
 */
package com.obraren.sceneadsdk.statistics.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.obraren.sceneadsdk.base.common.model.TaggedStringPair;
import com.obraren.sceneadsdk.testing.StandInBackend;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdStatisticControllerTest {

    @Rule
    public final StandInBackend backend = new StandInBackend();

    /**
     * Counts rows over all bodies recorded so far, not just new ones, so callers must compare
     * against an earlier total. A body that starts like a batch but does not parse fails the test
     * through AssertionError.
     */
    private int batchedEvents() {
        int n = 0;
        for (String body : backend.bodies) {
            if (body.startsWith("{\"\":[")) {
                try {
                    n += new JSONObject(body).getJSONArray("").length();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        return n;
    }

    private void goToBackground() {
        // Pausing and stopping a throwaway activity is how this test sends the app to the
        // background.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
    }

    @Test
    public void adEventsAreBatchedAndUploadedWhenTheAppGoesToBackground() throws Exception {
        Application app = backend.startSdk();
        AdStatisticController controller = AdStatisticController.getInstance(app);
        // a first batch carries what the start itself tracked
        controller.adVideo("101", "reward", "csj", 1, null);
        goToBackground();
        assertTrue(StandInBackend.waitUntil(() -> batchedEvents() > 0));
        // Rows from the first flush are recorded here so that the next assertion sees only rows
        // from the events below.
        int before = batchedEvents();

        controller.adShowed(new TaggedStringPair("101"), "reward", "csj", 1, Collections.singletonMap("scene", "sign"));
        controller.adClicked(new TaggedStringPair("101"), "reward", "csj", 1, null);
        controller.adInstall("101", "reward", "csj", 1, null);
        goToBackground();
        // the rows' keys are hidden (""): one row per event; the install's type (2) is not listed, so not uploaded
        assertTrue(StandInBackend.waitUntil(() -> batchedEvents() > before));
        // waitUntil returns as soon as there is one extra row. This exact count of 2 therefore
        // assumes the show and click rows arrive in the same flushed body.
        assertEquals(2, batchedEvents() - before);
    }
}
