/*
 * Drives GDT ad positions through NetworkAdHarness after startGdt, using an AdWorker with a
 * Recorder. The tests check the callback sequence for each type number the factory handles. They
 * also check that a native ad shown in the harness container is wrapped in a NativeAdContainer and
 * reports exposure and a click, and that an item with an empty position id gives way to the next
 * item. The last test checks that server-side bidding posts a bid request and loads at the
 * returned price.
 */
package com.obraren.sceneadsdk.gdtad;

import static com.obraren.sceneadsdk.testing.NetworkAdHarness.GDT;
import static com.obraren.sceneadsdk.testing.NetworkAdHarness.item;
import static com.obraren.sceneadsdk.testing.NetworkAdHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.testing.NetworkAdHarness;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.GDTAdSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * GDT ads through AdWorker (the GDT SDK is the stand-in in stubs/, the SDK backend a MockWebServer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GdtAdsTest {

    @Rule
    public final NetworkAdHarness harness = new NetworkAdHarness();

    @Before
    public void setUp() throws Exception {
        harness.startGdt();
    }

    @Test
    public void eachAdTypeOfTheFactoryLoadsAndShowsWithItsCallbacks() throws Exception {
        // These two strings are shared by the rows that expect the same sequence: types 10 and 23
        // use reward, and types 11 and 22 use fullScreen.
        String reward = "onAdShowed,onAdClicked,onVideoFinish,onStimulateSuccess,onRewardFinish,onAdClosed";
        String fullScreen = "onAdShowed,onAdClicked,onVideoFinish,onRewardFinish,onAdClosed";
        Object[][] table = {
                {3, "onAdShowed"},
                {6, "onAdShowed"},
                {7, "onAdShowed"},
                {8, "onAdShowed,onVideoFinish,onAdClosed"},
                {9, "onAdShowed,onAdClicked,onAdClosed"},
                {10, reward},
                {11, fullScreen},
                {12, "onAdShowed"},
                {13, "onAdShowed"},
                {22, fullScreen},
                {23, reward},
        };
        for (Object[] row : table) {
            int type = (Integer) row[0];
            // The position id is "80" followed by the type. For example, type 12 gives "8012"
            // under position "gdt_type_12".
            harness.position("gdt_type_" + type, item(GDT, "80" + type, type, 1, 0));
            assertEquals("type " + type, row[1], harness.loadAndShow("gdt_type_" + type, (String) row[1]));
        }
    }

    @Test
    public void unifiedNativeAdRegistersItsViewsAndReportsExposureAndClick() throws Exception {
        harness.position("gdt_native", item(GDT, "8107", 7, 1, 0));
        NetworkAdHarness.Recorder recorder = new NetworkAdHarness.Recorder();
        AdWorker worker = harness.worker("gdt_native", recorder);
        worker.load();
        waitFor(() -> !recorder.events.isEmpty());
        worker.show(harness.activity);
        waitFor(() -> recorder.events.contains("onAdShowed"));
        // Searches the container for the first view with a click listener, which is where the ad's
        // click handling is attached.
        View clickView = findClickable(harness.container);
        assertNotNull(clickView);
        clickView.performClick();
        waitFor(() -> recorder.events.contains("onAdClicked"));
        // Joining the events into one string compares the whole order at once: load, then
        // exposure, then click.
        assertEquals("onAdLoaded,onAdShowed,onAdClicked", String.join(",", recorder.events));
        // the container GDT needs takes the ad view's place and size (its layout: full width, own height)
        View wrapper = harness.container.getChildAt(0);
        assertTrue(wrapper instanceof NativeAdContainer);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, wrapper.getLayoutParams().height);
    }

    @Test
    public void anEmptyPositionIdFallsThroughToTheNextLoader() throws Exception {
        // Both items have type 10. The first has an empty position id, so the only loader that can
        // succeed is the second one, with "8202".
        harness.position("gdt_empty", item(GDT, "", 10, 1, 0), item(GDT, "8202", 10, 2, 0));
        NetworkAdHarness.Recorder recorder = new NetworkAdHarness.Recorder();
        AdWorker worker = harness.worker("gdt_empty", recorder);
        worker.load();
        waitFor(() -> !recorder.events.isEmpty());
        assertEquals(recorder.failMessage, "onAdLoaded", recorder.events.get(0));
        assertEquals("8202", worker.getSucceedLoader().getPositionId());
    }

    @Test
    public void serverSideBiddingPostsTheBidRequestAndLoadsWithTheBidPrice() throws Exception {
        // gdtBidding is called before the position is registered, so the harness is ready to
        // answer the bid request that this load sends.
        harness.gdtBidding();
        harness.position("gdt_bid", item(GDT, "8310", 10, 1, 5));
        NetworkAdHarness.Recorder recorder = new NetworkAdHarness.Recorder();
        AdWorker worker = harness.worker("gdt_bid", recorder);
        worker.load();
        waitFor(() -> !recorder.events.isEmpty());
        assertEquals(recorder.failMessage, "onAdLoaded", recorder.events.get(0));
        assertEquals(15.0, worker.getSucceedLoader().getEcpm(), 0.001);
        // Each recorded request is a string whose body follows its first space. The bid request is
        // found by its "imp" key. If it is missing, orElse gives "", indexOf returns -1,
        // substring(0) stays "", and the JSONObject constructor throws.
        String request = harness.requests.stream().filter(r -> r.contains("\"imp\"")).findFirst().orElse("");
        JSONObject body = new JSONObject(request.substring(request.indexOf(' ') + 1));
        assertEquals("8310", body.getJSONArray("imp").getJSONObject(0).getString("tagid"));
        assertEquals("1109990007", body.getJSONObject("app").getString("id")); // the stored app id
        // buyer_id must equal what the GDT manager returns for a null argument.
        assertEquals(GDTAdSdk.getGDTAdManger().getBuyerId(null), body.getJSONObject("ext").getString("buyer_id"));
    }

    /**
     * Depth-first search that returns the view itself if it has a click listener, otherwise the
     * first match among its children in index order, or null when no view in the tree has one.
     */
    private static View findClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
