/*
 * Starts the SDK against StandInBackend with a fixed activation answer and polls until the effect
 * shows. When the answer's data has natureUser true, DeviceActivator reports a nature user. When
 * the answer has a nonzero error code, a later request carries the answer's msg in its body.
 */
package com.obraren.sceneadsdk.deviceActivate;

import static org.junit.Assert.assertTrue;

import com.obraren.sceneadsdk.testing.StandInBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceActivatorTest {

    @Rule
    public final StandInBackend backend = new StandInBackend();

    @Test
    public void sdkStartActivatesAndTheAnswerDecidesNatureUser() throws Exception {
        backend.answer = "{\"errorCode\":0,\"data\":{\"natureUser\":true}}";
        backend.startSdk();
        assertTrue(StandInBackend.waitUntil(() -> DeviceActivator.getInstance().isNatureUser()));
        // At least one request must have reached the server, so activation was actually sent and
        // the flag did not come from anywhere else.
        assertTrue(backend.server.getRequestCount() >= 1);
    }

    @Test
    public void refusedActivationIsReported() throws Exception {
        backend.answer = "{\"errorCode\":42,\"msg\":\"device refused\"}";
        backend.startSdk();
        // The refusal's msg "device refused" comes back to the backend inside a posted body, so
        // the failure is reported and not dropped.
        assertTrue(StandInBackend.waitUntil(() -> backend.bodies.contains("{\"\":\"device refused\"}")));
    }
}
