/*
 * Tests that PositionConfigController takes a position's configuration from the backend, falls
 * back to its cached copy (flagged as local) when the backend answers with an error, and that
 * AdWorker reports the backend's code and message when there is neither a backend answer nor a
 * cache. The StandInBackend rule supplies the reply through `answer` and records request bodies in
 * `bodies`. The helper `load` blocks until the listener fires and insists on success. The first
 * test needs its two loads in order, because the error reply can only be served from what the
 * first load cached.
 */
package com.obraren.sceneadsdk.adcore.ad.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.IPositionConfigListener;
import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.base.common.model.TaggedStringPair;
import com.obraren.sceneadsdk.testing.StandInBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 广告位配置：来自后台；后台出错时用缓存并标记；两者都没有时 onAdFailed 带上原因
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PositionConfigTest {

    /**
     * startSdk in setUp gives back the Application that every call here uses.
     */
    @Rule
    public final StandInBackend backend = new StandInBackend();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = backend.startSdk();
    }

    private PositionConfigBean load(String positionId) throws InterruptedException {
        // A one-element array, so the anonymous listener can store its result. It ends up holding
        // either the bean or a "code-message" string.
        Object[] got = new Object[1];
        PositionConfigController.getInstance(app).loadPositionConfig("1001", positionId, new IPositionConfigListener() {
            @Override
            public void onGetConfigSuccess(PositionConfigBean config) {
                got[0] = config;
            }

            @Override
            public void onGetConfigFail(int code, String message) {
                // A failure is turned into text, so the assert below prints the code and message
                // when a failure arrives instead of a config.
                got[0] = code + "-" + message;
            }
        });
        // waitUntil returns false on timeout, so a listener that is never called fails here rather
        // than hanging.
        assertTrue(StandInBackend.waitUntil(() -> got[0] != null));
        assertTrue(String.valueOf(got[0]), got[0] instanceof PositionConfigBean);
        return (PositionConfigBean) got[0];
    }

    @Test
    public void configComesFromTheBackendAndTheCachedCopyStandsInOnAServerError() throws Exception {
        backend.answer = "{\"errorCode\":0,\"data\":{\"stgId\":\"stg-7\",\"adPositionType\":3,"
                + "\"adConfig\":[{\"adPlatform\":\"P\",\"adId\":\"code-1\",\"adType\":1,\"priorityS\":1}]}}";
        PositionConfigBean remote = load("pos-cfg");
        assertTrue(backend.bodies.stream().anyMatch(body -> body.contains("\"pos-cfg\"")));
        assertFalse(remote.isLocalCacheConfig());
        PositionConfigBean.PositionConfigItem item = remote.getAdConfig().get(0);
        assertEquals("code-1", item.getAdId());
        // The position id and stgId come from the request and the envelope, not from the item
        // itself, so the controller must copy them onto each item.
        assertEquals("pos-cfg", item.getAdPositionID());
        assertEquals("stg-7", item.getStgId());

        backend.answer = "{\"errorCode\":500,\"msg\":\"busy\"}";
        // Same position as before, so the copy cached by the first load is the one that should
        // answer.
        PositionConfigBean cached = load("pos-cfg");
        assertTrue(cached.isLocalCacheConfig());
        assertEquals("code-1", cached.getAdConfig().get(0).getAdId());
    }

    @Test
    public void withNeitherBackendNorCacheTheWorkerFailsWithTheReason() throws Exception {
        // "pos-none" is never loaded successfully in this test, so no cached copy exists to fall
        // back on.
        backend.answer = "{\"errorCode\":403,\"msg\":\"position closed\"}";
        String[] failed = new String[1];
        new AdWorker(app, new TaggedStringPair("pos-none"), new AdWorkerParams(), new SimpleAdListener() {
            @Override
            public void onAdFailed(String msg) {
                failed[0] = msg;
            }
        }).load();
        assertTrue(StandInBackend.waitUntil(() -> failed[0] != null));
        // The failure message has to carry both the backend's errorCode and its msg.
        assertTrue(failed[0], failed[0].contains("403") && failed[0].contains("position closed"));
    }
}
