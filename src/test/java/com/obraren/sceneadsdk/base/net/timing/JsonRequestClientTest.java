/*
 * Posts a JSON body through JsonRequestClient.postJson to StandInBackend. The success result or
 * the VolleyError is captured in atomic references, which the callbacks set from whichever thread
 * delivers them. Before each post, the backend's answer is set as a string encoded with
 * EncodeUtils. One test checks the decoded data and the encoded request body; the other checks
 * that a nonzero error code arrives as a StarbabaServerError.
 */
package com.obraren.sceneadsdk.base.net.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.StarbabaServerError;
import com.obraren.sceneadsdk.encode.EncodeUtils;
import com.obraren.sceneadsdk.testing.StandInBackend;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonRequestClientTest {

    @Rule
    public final StandInBackend backend = new StandInBackend();
    /**
     * Written by the response callback and read by the polling in waitUntil, so the value must be
     * visible across threads.
     */
    private final AtomicReference<JSONObject> result = new AtomicReference<>();
    private final AtomicReference<VolleyError> error = new AtomicReference<>();

    private void post() throws Exception {
        JsonRequestClient.postJson(RuntimeEnvironment.getApplication(), backend.server.url("/json").toString(),
                new JSONObject().put("coins", 5), result::set, error::set);
    }

    @Test
    public void postSendsTheEncodedBodyAndDecodesTheData() throws Exception {
        // keys hidden (""): the body goes as {"": body}, the answer's data sits under ""
        backend.answer = EncodeUtils.encode("{\"\":{\"balance\":12}}");
        post();
        // waitUntil returns false if the condition never holds, so a response that never arrives
        // fails here.
        assertTrue(StandInBackend.waitUntil(() -> result.get() != null));
        assertEquals(12, result.get().getInt("balance"));
        // bodies keeps the raw request bodies. Decoding the first one shows the posted {"coins":5}
        // wrapped in an outer object.
        assertEquals("{\"\":{\"coins\":5}}", EncodeUtils.decode(backend.bodies.get(0)));
    }

    @Test
    public void nonZeroErrorCodeIsAServerError() throws Exception {
        backend.answer = EncodeUtils.encode("{\"\":7}");
        post();
        assertTrue(StandInBackend.waitUntil(() -> error.get() != null));
        // The cast succeeds only if the error comes back as a StarbabaServerError. The code 7 from
        // the answer must come through unchanged.
        assertEquals(7, ((StarbabaServerError) error.get()).getErrorCode());
    }
}
