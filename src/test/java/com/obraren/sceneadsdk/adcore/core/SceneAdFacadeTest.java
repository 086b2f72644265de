/*
 * Runs SceneAdFacade against a MockWebServer whose address reaches the networking code through a
 * system property. Every ISceneAdObserver callback is recorded as a string, in order. The
 * dispatcher answers coin subtraction with an error and every other path with the same success
 * data, so an add, a failed minus and a user fetch give a fixed callback sequence. Callbacks
 * arrive through the main looper, so awaitCalls idles it until the expected number of callbacks is
 * reached.
 */
package com.obraren.sceneadsdk.adcore.core;

import static org.junit.Assert.assertEquals;

import com.obraren.sceneadsdk.base.common.account.UserInfoBean;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.quavonex.hongbao.QuavonexApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** SceneAdFacade's coin calls end in the observer's callbacks through the user service and EventBus. */
@RunWith(RobolectricTestRunner.class)
public class SceneAdFacadeTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Both lists are copy-on-write because the dispatcher appends on the server's thread while the
     * test reads them on its own thread.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                // Only paths ending in /coin/subtract get errorCode -1. The add and the user fetch
                // both get awardCoin 10 and userCoin 110, which is why the user callback also
                // reports 110.
                if (path.endsWith("/coin/subtract")) {
                    return new MockResponse().setBody("{\"errorCode\":-1,\"msg\":\"not enough\"}");
                }
                return new MockResponse().setBody("{\"errorCode\":0,\"data\":{\"awardCoin\":10,\"userCoin\":110}}");
            }
        });
        server.start();
        // The URL is known only after start(), so the property is set afterwards. tearDown clears
        // it so that later classes do not see this server's address.
        System.setProperty(NetSeverUtils.SERVER_URL_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(NetSeverUtils.SERVER_URL_PROPERTY);
        server.shutdown();
    }

    @Test
    public void coinCallsReachObserver() {
        SceneAdFacade facade = new SceneAdFacade(QuavonexApplication.instance, new ISceneAdObserver() {
            public void userStateReturned(UserInfoBean bean) { calls.add("user " + bean.getUserCoin()); }
            public void onAddCoinSucceed(int awardCoin) { calls.add("added " + awardCoin); }
            public void onCoinChanged(int userCoin) { calls.add("coin " + userCoin); }
            public void onAddCoinFailed(String message) { calls.add("add failed " + message); }
            public void onMinusCoinSucceed() { calls.add("minus"); }
            public void onMinusCoinFailed() { calls.add("minus failed"); }
        });

        facade.addCoin(1, 10, "sign");
        // One add produces two callbacks (added, then coin), so the waits step to 2, then 3 after
        // the minus, then 4 after the user fetch.
        awaitCalls(2);
        facade.minusCoin(0, 500, "buy");
        awaitCalls(3);
        facade.getUserInfo();
        awaitCalls(4);
        facade.onDestroy();

        // The expected order is: added 10, coin 110, minus failed, user 110.
        assertEquals("[added 10, coin 110, minus failed, user 110]", calls.toString());
        RecordedRequest add = requests.stream().filter(r -> r.getPath().endsWith("/coin/add")).findFirst().get();
        // Traced: addCoin(1, 10, "sign") becomes {"isOrder":1,"coin":10,"reason":"sign"}. The
        // call's arguments map in order to these three body fields.
        assertEquals("{\"isOrder\":1,\"coin\":10,\"reason\":\"sign\"}", add.getBody().readUtf8());
    }

    private void awaitCalls(int n) {
        // Gives up after five seconds without failing. The final equality check then shows which
        // callbacks are missing.
        long end = System.currentTimeMillis() + 5000;
        while (calls.size() < n && System.currentTimeMillis() < end) {
            // Each step advances Robolectric's main looper by 20 ms, so callbacks posted to it get
            // to run.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }
}
