/*
 * A JUnit rule that, before each test, starts a MockWebServer answering every request with the
 * current answer string and points the SDK's server property at it. Request bodies are kept in
 * arrival order in bodies. startSdk inits the SDK for product 1001 with MainPage as the main
 * activity, and waitUntil lets tests poll while the main looper runs. The server is shut down
 * after each test.
 */
package com.obraren.sceneadsdk.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK backend stand-in for tests (a JUnit rule): a MockWebServer on loopback answering every request with one
 * JSON body, up for each test.
 */
public class StandInBackend extends ExternalResource {

    public final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write, because the dispatcher thread appends while the test thread iterates.
     */
    public final List<String> bodies = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so that a reply set by the test between calls is seen by the dispatcher thread at
     * the next request.
     */
    public volatile String answer = "{\"errorCode\":0,\"data\":{}}";

    @Override
    protected void before() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only bodies are kept, not paths, so tests tell requests apart by their JSON
                // alone.
                bodies.add(request.getBody().readUtf8());
                return new MockResponse().setBody(answer);
            }
        });
        server.start();
        System.setProperty(NetSeverUtils.SERVER_URL_PROPERTY, server.url("/").toString());
    }

    /** Starts the SDK as the app does. */
    public Application startSdk() {
        Application app = RuntimeEnvironment.getApplication();
        SceneAdParams params = new SceneAdParams();
        params.setPrdId("1001");
        params.setMainActivityClass(MainPage.class);
        // Called after before() has set the server property, so init and its first requests go to
        // this server.
        SceneAdSdk.init(app, params);
        return app;
    }

    /** The app's main page. */
    public static class MainPage extends android.app.Activity {
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms give the 5 s limit. The condition is checked before each wait, so a
        // condition that already holds returns at once. The main looper is idled after each sleep
        // so that callbacks posted to it run. On timeout the method returns false for the caller
        // to assert.
        for (int i = 0; i < 250; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
