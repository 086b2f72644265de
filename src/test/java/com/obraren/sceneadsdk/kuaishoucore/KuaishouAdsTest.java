/*
 * Drives Kuaishou ad positions through NetworkAdHarness. The answer method is overridden so that
 * any request whose body contains sdkToken gets a bid with a win notice URL on the same server.
 * Setup passes a Kuaishou app id and forces nature-user mode. The tests run in name order, because
 * a_ expects the Kuaishou SDK not yet started, which holds only before any other test has loaded
 * an ad. The later tests cover per-type callbacks, the bidding price, and a show failure after the
 * activity has finished.
 */
package com.obraren.sceneadsdk.kuaishoucore;

import static com.obraren.sceneadsdk.testing.NetworkAdHarness.item;
import static com.obraren.sceneadsdk.testing.NetworkAdHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.testing.NetworkAdHarness;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 快手广告经 AdWorker 加载与展示（快手 SDK 为 stubs/ 里的替身，SDK 后台为 MockWebServer）
 */
@RunWith(RobolectricTestRunner.class)
// SourceManager 每个沙箱只建一次，各广告源又都登记在同一个（被隐藏的）key 下，所以本类用自己的沙箱
// （instrumentedPackages 让沙箱的 key 与默认的不同）
@Config(application = Application.class, instrumentedPackages = "com.obraren.sceneadsdk.kuaishoucore")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KuaishouAdsTest {

    @Rule
    public final NetworkAdHarness harness = new NetworkAdHarness() {
        @Override
        protected JSONObject answer(String path, String body) throws Exception {
            if (body.contains("sdkToken")) {
                // The JSON uses unquoted keys and single quotes, which the org.json parser
                // accepts. The win notice URL points back at this harness's server.
                return new JSONObject("{ksOriginResponse:{adBids:[{bidEcpm:'850',winNoticeUrl:'"
                        + server.url("/win") + "'}]}}");
            }
            return super.answer(path, body);
        }
    };

    @Before
    public void setUp() throws Exception {
        harness.start(params -> {
            params.setKuaiShouAppId("500100");
            // 自然量用户：启动时不预先初始化广告源，快手 SDK 在第一次加载时才启动
            params.setForceNatureUser(true);
        });
    }

    @Test
    public void a_loadBeforeTheSdkHasStartedFailsOverThenLoadsOnceStarted() throws Exception {
        // Both items fail on the first load: the Recorder's first event is onAdFailed and
        // allAdLoaderLoadError is true. The same worker is then loaded again.
        harness.position("ks_start", item("", "9001", 1, 1, 0), item("", "9002", 1, 2, 0));
        NetworkAdHarness.Recorder recorder = new NetworkAdHarness.Recorder();
        AdWorker worker = harness.worker("ks_start", recorder);
        worker.load();
        waitFor(() -> !recorder.events.isEmpty());
        assertEquals("onAdFailed", recorder.events.get(0));
        assertTrue(worker.allAdLoaderLoadError());

        // The events are cleared and the same worker is loaded again; this time only onAdLoaded is
        // expected.
        recorder.events.clear();
        worker.load();
        waitFor(() -> !recorder.events.isEmpty());
        assertEquals(Arrays.asList("onAdLoaded"), recorder.events);
    }

    @Test
    public void b_eachAdTypeLoadsAndShowsWithItsCallbacks() throws Exception {
        Object[][] table = {
                {1, "onAdShowed,onAdClicked,onVideoFinish,onStimulateSuccess,onRewardFinish,onAdClosed"},
                {2, "onAdShowed,onAdClicked,onVideoFinish,onRewardFinish,onAdClosed"},
                {3, "onAdShowed,onAdClicked"},
                {4, "onAdShowed,onAdClicked,onAdClosed"},
                {5, "onAdShowed,onAdClicked"},
                {7, "onAdShowed,onAdClicked,onAdClosed"},
                {9, "onAdShowed,onAdClicked,onAdClosed"},
                {10, "onAdShowed,onAdClicked,onVideoFinish,onRewardFinish,onAdClosed"},
        };
        for (Object[] row : table) {
            int type = (Integer) row[0];
            // The position id is "70" followed by the type. For example, type 5 gives "705" under
            // position "ks_type_5".
            harness.position("ks_type_" + type, item("", "70" + type, type, 1, 0));
            assertEquals("type " + type, row[1], harness.loadAndShow("ks_type_" + type, (String) row[1]));
        }
    }

    @Test
    public void c_biddingLoadReportsTheImpressionAndTakesTheBidPrice() throws Exception {
        harness.position("ks_bid", item("", "8010", 10, 1, 5));
        NetworkAdHarness.Recorder recorder = new NetworkAdHarness.Recorder();
        AdWorker worker = harness.worker("ks_bid", recorder);
        worker.load();
        waitFor(() -> !recorder.events.isEmpty());
        assertEquals(recorder.failMessage, "onAdLoaded", recorder.events.get(0));
        // Exactly one request carries sdkToken, so one load sends a single bid request.
        List<String> impressions = harness.requests.stream().filter(r -> r.contains("sdkToken")).collect(Collectors.toList());
        assertEquals(1, impressions.size());
        // The request body follows the first space of the recorded string. Its adImpInfo array
        // names the position id, and its sdkToken must be non-empty.
        JSONObject body = new JSONObject(impressions.get(0).substring(impressions.get(0).indexOf(' ') + 1));
        assertEquals("8010", body.getJSONArray("adImpInfo").getJSONObject(0).getString("posId"));
        assertTrue(body.getString("sdkToken").length() > 0);
        // Traced: the reply's bidEcpm of "850" comes out as an ecpm of 8.5, that is, divided by
        // 100.
        assertEquals(8.5, worker.getSucceedLoader().getEcpm(), 0.001);
    }

    @Test
    public void d_aSplashThatCannotShowReportsAShowFailure() throws Exception {
        harness.position("ks_noshow", item("", "7077", 7, 1, 0));
        NetworkAdHarness.Recorder recorder = new NetworkAdHarness.Recorder();
        AdWorker worker = harness.worker("ks_noshow", recorder);
        worker.load();
        waitFor(() -> !recorder.events.isEmpty());
        assertEquals(recorder.failMessage, "onAdLoaded", recorder.events.get(0));

        recorder.events.clear();
        // Finishing the activity before show() makes the show report onAdShowFailed instead of
        // displaying the splash.
        harness.activity.finish();
        worker.show(harness.activity);
        waitFor(() -> !recorder.events.isEmpty());
        assertEquals(Arrays.asList("onAdShowFailed"), recorder.events);
    }
}
