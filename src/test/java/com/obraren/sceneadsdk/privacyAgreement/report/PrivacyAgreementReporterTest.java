/*
 * Checks that uploading a privacy agreement sends a request body to the backend. The rule starts a
 * MockWebServer, and the SDK is started against it. The test then polls the recorded bodies for
 * the expected JSON.
 */
package com.obraren.sceneadsdk.privacyAgreement.report;

import static org.junit.Assert.assertTrue;

import com.obraren.sceneadsdk.testing.StandInBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivacyAgreementReporterTest {

    @Rule
    public final StandInBackend backend = new StandInBackend();

    @Test
    public void uploadPostsTheAgreement() throws Exception {
        backend.startSdk();
        // The body is polled for rather than read once, so the request has until the waitUntil
        // limit to reach the server.
        PrivacyAgreementReporter.getInstance().uploadAgreement("strategy-2", "{}", "agreed-v3");
        // the body's keys are hidden (""), so the last value put stays
        assertTrue(StandInBackend.waitUntil(() -> backend.bodies.contains("{\"\":\"agreed-v3\"}")));
    }
}
