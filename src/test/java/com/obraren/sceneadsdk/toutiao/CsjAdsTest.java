/*
 * Runs CSJ ad positions through AdWorker, with NetworkAdHarness serving the position configs.
 * setUp starts the SDK with a CSJ app id. Each test then stores position configs built from item,
 * loads through a Recorder, and checks one of three things: the callbacks, the loader that
 * succeeded, or the bidding requests logged by the harness. Every item uses the platform value "".
 */
package com.obraren.sceneadsdk.toutiao;

import static com.obraren.sceneadsdk.testing.NetworkAdHarness.item;
import static com.obraren.sceneadsdk.testing.NetworkAdHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.testing.NetworkAdHarness;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * CSJ ads through AdWorker (the CSJ SDK is the stand-in in stubs/, the SDK backend a MockWebServer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CsjAdsTest {

    @Rule
    public final NetworkAdHarness harness = new NetworkAdHarness();

    @Before
    public void setUp() throws Exception {
        // Every test starts from a fresh SDK init with this app id, since the harness clears the
        // singletons both before init and after each test.
        harness.start(params -> params.setCsjAppId("5001001"));
    }

    @Test
    public void eachAdTypeOfTheTableLoadsAndShowsWithItsCallbacks() throws Exception {
        // The full-screen types share this sequence: shown, clicked, video finished, reward
        // finished, closed.
        String fullScreen = "onAdShowed,onAdClicked,onVideoFinish,onRewardFinish,onAdClosed";
        // Each row pairs an ad type with the exact callbacks its show must produce, in order.
        Object[][] table = {
                {1, "onAdShowed,onAdClicked,onAdClosed"},
                {2, "onAdShowed,onAdClicked,onVideoFinish,onStimulateSuccess,onRewardFinish,onAdClosed"},
                {3, "onAdShowed"},
                {4, "onAdShowed"},
                {5, fullScreen},
                {6, "onAdShowed"},
                {7, "onAdShowed,onVideoFinish"},
                {8, "onAdShowed"},
                {11, fullScreen},
                {12, "onAdShowed,onAdClicked,onAdClosed"},
                {15, "onAdShowed"},
                {16, "onAdShowed"},
                {17, "onAdShowed"},
                {20, "onAdShowed"},
                {21, "onAdShowed"},
                {22, fullScreen},
                {23, "onAdShowed"},
        };
        for (Object[] row : table) {
            int type = (Integer) row[0];
            // Each type gets its own position id csj_type_N and code id 90N, at priority 1 and
            // property 0. For example, type 11 gives position csj_type_11 with code 9011.
            harness.position("csj_type_" + type, item("", "90" + type, type, 1, 0));
            // The type number is the assertion message, and a failed load returns the events plus
            // the failure message, so a mismatch names both the type and the reason.
            assertEquals("type " + type, row[1], harness.loadAndShow("csj_type_" + type, (String) row[1]));
        }
    }

    @Test
    public void anEmptyCodeIdFallsThroughToTheNextLoader() throws Exception {
        // Two items at priorities 1 and 2; the first has an empty code id and the second has code
        // 9102.
        harness.position("csj_empty", item("", "", 2, 1, 0), item("", "9102", 2, 2, 0));
        NetworkAdHarness.Recorder recorder = new NetworkAdHarness.Recorder();
        AdWorker worker = harness.worker("csj_empty", recorder);
        worker.load();
        waitFor(() -> !recorder.events.isEmpty());
        // The failure message is the assertion text, so a failed load shows its reason.
        assertEquals(recorder.failMessage, "onAdLoaded", recorder.events.get(0));
        // The loader that succeeded must be the second item.
        assertEquals("9102", worker.getSucceedLoader().getPositionId());
    }

    @Test
    public void serverSideBiddingPostsTheTokenTakesThePriceAndSendsTheWinNotice() throws Exception {
        // Served for any path ending in scenead-bidding/csj: price 12.5, with win and loss urls on
        // this same server, so notices show up in requests.
        harness.answers.put("scenead-bidding/csj", new JSONObject().put("bidToken", "adm-1").put("price", "12.5")
                .put("winUrls", new org.json.JSONArray().put(harness.server.url("/csj/win?p=1").toString()))
                .put("lossUrls", new org.json.JSONArray().put(harness.server.url("/csj/loss").toString())));
        // Property 5 puts the item into bidConfigs rather than adConfig.
        harness.position("csj_bid", item("", "9201", 2, 1, 5));
        NetworkAdHarness.Recorder recorder = new NetworkAdHarness.Recorder();
        AdWorker worker = harness.worker("csj_bid", recorder);
        worker.load();
        waitFor(() -> !recorder.events.isEmpty());
        assertEquals(recorder.failMessage, "onAdLoaded", recorder.events.get(0));
        // The bid price string 12.5 becomes the succeeding loader's ecpm.
        assertEquals(12.5, worker.getSucceedLoader().getEcpm(), 0.001);
        // Each logged request is "path body", so the body starts after the first space. If no
        // bidding request was made, orElse gives "", and the JSON parse below fails the test.
        String bid = harness.requests.stream().filter(r -> r.contains("scenead-bidding/csj")).findFirst().orElse("");
        JSONObject body = new JSONObject(bid.substring(bid.indexOf(' ') + 1));
        assertEquals("9201", body.getString("codeId"));
        // For code 9201, the token is expected as codeId:express:7.
        assertEquals("9201:express:7", body.getString("token"));
        // The win notice is awaited separately, since it is sent after loading. The check keeps
        // the query part, because the logged path includes it.
        waitFor(() -> harness.requests.stream().anyMatch(r -> r.startsWith("/csj/")));
        assertTrue(harness.requests.toString(), harness.requests.stream().anyMatch(r -> r.startsWith("/csj/win?p=1")));
    }
}
