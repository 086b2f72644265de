/*
 * Subscribes the test itself to the default EventBus and records every WithdrawEvent that
 * fetchWithdrawInfo posts. For a successful reply the expected sequence is what 1, then what 2
 * carrying the parsed data. For errorCode 500 it is what 1, then what 3. In both cases the
 * server's msg also becomes the latest toast.
 */
package com.obraren.sceneadsdk.support.functions.withdraw.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obraren.sceneadsdk.base.common.event.WithdrawEvent;
import com.obraren.sceneadsdk.testing.StandInBackend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WithdrawManagerTest {

    @Rule
    public final StandInBackend backend = new StandInBackend();
    /**
     * Copy-on-write so that adds made during event delivery and reads by the polling test thread
     * do not conflict.
     */
    private final List<WithdrawEvent> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onWithdrawEvent(WithdrawEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Registration must come before fetchWithdrawInfo, or the first event (what 1) would be
        // missed. EventBus refuses a subscriber without a @Subscribe method, which onWithdrawEvent
        // provides.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // EventBus.getDefault is shared across the process, so unregistering keeps this instance
        // from receiving events posted in later tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void fetchPostsStartThenTheBean() throws Exception {
        backend.answer = "{\"errorCode\":0,\"data\":{\"msg\":\"withdraw open\"}}";
        WithdrawManager.getInstance(backend.startSdk()).fetchWithdrawInfo();
        // Waits for at least two events rather than exactly two, so extra events do not hold the
        // test until the timeout. Only the first two are checked.
        assertTrue(StandInBackend.waitUntil(() -> events.size() >= 2));
        assertEquals(1, events.get(0).getWhat());
        assertEquals(2, events.get(1).getWhat());
        assertEquals("withdraw open", events.get(1).getData().getMsg());
        assertEquals("withdraw open", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorPostsFailureAndShowsItsMessage() throws Exception {
        backend.answer = "{\"errorCode\":500,\"msg\":\"withdraw closed\"}";
        WithdrawManager.getInstance(backend.startSdk()).fetchWithdrawInfo();
        assertTrue(StandInBackend.waitUntil(() -> events.size() >= 2));
        assertEquals(1, events.get(0).getWhat());
        assertEquals(3, events.get(1).getWhat());
        assertEquals("withdraw closed", ShadowToast.getTextOfLatestToast());
    }
}
