/*
 * Checks that starting the test creates the application and sets its static instance, and that a
 * set-up AppActivity records itself as AppActivity.instance.
 */
package com.quavonex.hongbao;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndGameActivityResumes() {
        assertNotNull(QuavonexApplication.instance);
        // setup runs create, start and resume, after which instance must be this very object.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertSame(controller.get(), AppActivity.instance);
    }
}
