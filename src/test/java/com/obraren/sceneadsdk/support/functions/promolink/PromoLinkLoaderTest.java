/*
 * Drives PromoLinkLoader.openLink against a backend whose reply is switched between calls. First
 * comes an empty data object, which should produce exactly one toast. Then comes data holding a
 * launch JSON string, after which the test expects the id posted as a request body and the main
 * page class started.
 */
package com.obraren.sceneadsdk.support.functions.promolink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obraren.sceneadsdk.testing.StandInBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PromoLinkLoaderTest {

    @Rule
    public final StandInBackend backend = new StandInBackend();

    @Test
    public void openLinkFetchesAndLaunchesItAndAnUnknownIdShowsTheToast() throws Exception {
        Application app = backend.startSdk();
        PromoLinkLoader loader = PromoLinkLoader.getInstance(app);

        backend.answer = "{\"errorCode\":0,\"data\":{}}";
        // With empty data, the only outcome checked is the toast count reaching 1.
        loader.openLink(8);
        assertTrue(StandInBackend.waitUntil(() -> ShadowToast.shownToastCount() == 1));

        // keys are hidden (""): this launch json asks for the main page
        backend.answer = "{\"errorCode\":0,\"data\":{\"\":\"{\\\"\\\":{\\\"\\\":true}}\"}}";
        loader.openLink(7);
        assertTrue(StandInBackend.waitUntil(() -> backend.bodies.contains("{\"\":7}")));
        // A one-element array lets the lambda store the intent it polls for, since a lambda can
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent must be kept from
        // the very call that found it.
        assertTrue(StandInBackend.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(StandInBackend.MainPage.class.getName(), started[0].getComponent().getClassName());
    }
}
