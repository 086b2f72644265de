package com.obraren.sceneadsdk.deviceActivate;

import static org.junit.Assert.assertTrue;

import com.obraren.sceneadsdk.testing.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceActivatorTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StandInBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    @Test
    public void sdkStartActivatesAndTheAnswerDecidesNatureUser() throws Exception {
        backend.answer = "{\"errorCode\":0,\"data\":{\"natureUser\":true}}";
        backend.startSdk();
        assertTrue(StandInBackend.waitUntil(() -> DeviceActivator.getInstance().isNatureUser()));
        assertTrue(backend.server.getRequestCount() >= 1);
    }

    @Test
    public void refusedActivationIsReported() throws Exception {
        backend.answer = "{\"errorCode\":42,\"msg\":\"device refused\"}";
        backend.startSdk();
        assertTrue(StandInBackend.waitUntil(() -> backend.bodies.contains("{\"\":\"device refused\"}")));
    }
}
