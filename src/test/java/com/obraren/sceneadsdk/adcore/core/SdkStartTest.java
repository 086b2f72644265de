/*
 * Checks what the app class's start leaves behind under Robolectric: the product id from a string
 * resource, the device id from the secure ANDROID_ID, the main activity class, the registered
 * services and an initialised ImageLoader. A class-wide MockWebServer answers every request with
 * an empty success. The test then drains the server's requests until a POST arrives, and checks
 * that the POST's "head" header carries the same product id.
 */
package com.obraren.sceneadsdk.adcore.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.services.IModuleSceneAdService;
import com.obraren.sceneadsdk.base.services.ISdkConfigService;
import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;
import com.quavonex.hongbao.QuavonexApplication;
import com.quavonex.rrccy.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The app's start initialises the SDK through its facade. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    private static MockWebServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"errorCode\":0,\"data\":{}}");
            }
        });
        server.start();
        System.setProperty(NetSeverUtils.SERVER_URL_PROPERTY, server.url("/").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        System.clearProperty(NetSeverUtils.SERVER_URL_PROPERTY);
        server.shutdown();
    }

    @Test
    public void appStartInitialisesSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QuavonexApplication);
        // ANDROID_ID is written after the app has started. The device id check passes only if
        // getDeviceId reads the setting at the moment it is called.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        assertEquals(app.getString(R.string.hongbao_game_id), SceneAdSdk.getPrdId());
        assertEquals("a1b2c3", SceneAdSdk.getDeviceId(app));
        assertEquals(com.quavonex.hongbao.AppActivity.class, AdCoreConfig.getConfig().getMainActivityClass());
        // The module service reached through ServiceLocator must report the same product id as
        // SceneAdSdk.
        assertEquals(SceneAdSdk.getPrdId(), ServiceLocator.getService(IModuleSceneAdService.class).getPrdId());
        assertNotNull(ServiceLocator.get(IUserService.class));
        assertNotNull(ServiceLocator.get(ISdkConfigService.class));
        assertTrue(ImageLoader.getInstance().isInited());

        // device activation started by the app's start reaches the backend with the common header
        RecordedRequest activation;
        // Skips requests that are not POSTs. Each take waits up to five seconds, and a null result
        // means no request arrived, which fails the test.
        do {
            activation = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull(activation);
        } while (!"POST".equals(activation.getMethod()));
        // The "head" header is parsed as a JSON object, and its prdId field must equal the SDK's
        // product id.
        assertEquals(SceneAdSdk.getPrdId(), new JSONObject(activation.getHeader("head")).getString("prdId"));
    }
}
