/*
 * Posts a Runnable with a 100 ms delay through HandlerUtils, removes it at once, waits well past
 * the delay and checks that it never ran.
 */
package com.obraren.sceneadsdk.base.utils.thread;

import static org.junit.Assert.assertFalse;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HandlerUtilsTest {

    @Test
    public void removeCallbacksCancelsDelayedWork() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        Runnable work = () -> ran.set(true);
        HandlerUtils.postWorkDelayed(work, 100);
        HandlerUtils.removeCallbacks(work);
        // SystemClock.sleep advances the clock that Robolectric reports, and Thread.sleep adds a
        // real-time wait. The work would have had its chance to run whichever clock its handler
        // follows.
        SystemClock.sleep(200);
        Thread.sleep(200);
        assertFalse(ran.get());
    }
}
