/*
 * Drives Baidu ad positions through NetworkAdHarness, which is started with a Baidu app id before
 * each test. Each test registers a position with one or more items, builds an AdWorker with a
 * Recorder, and loads it. Where the test needs it, it also shows the ad, then compares the
 * recorded callback names. The cases cover the callback sequence for each type number, fallback to
 * the next item when a type cannot load, and fallback without waiting when the
 * ExpressInterstitialAd download flag is set. The last case covers a show failure when the worker
 * has no container.
 */
package com.obraren.sceneadsdk.baiducore;

import static com.obraren.sceneadsdk.testing.NetworkAdHarness.item;
import static com.obraren.sceneadsdk.testing.NetworkAdHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.base.common.model.TaggedStringPair;
import com.obraren.sceneadsdk.testing.NetworkAdHarness;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * 百度广告经 AdWorker 加载与展示（百度 SDK 为 stubs/ 里的替身，SDK 后台为 MockWebServer）
 */
@RunWith(RobolectricTestRunner.class)
// SourceManager 每个沙箱只建一次，各广告源又都登记在同一个（被隐藏的）key 下，所以本类用自己的沙箱
// （instrumentedPackages 让沙箱的 key 与默认的不同）
@Config(application = Application.class, instrumentedPackages = "com.obraren.sceneadsdk.baiducore")
public class BaiduAdsTest {

    /**
     * As a rule, the harness wraps each test, so its setup and cleanup run around every method.
     */
    @Rule
    public final NetworkAdHarness harness = new NetworkAdHarness();

    @Before
    public void setUp() throws Exception {
        harness.start(params -> params.setBaiduAppId("bd500100"));
    }

    @Test
    public void eachAdTypeLoadsAndShowsWithItsCallbacks() throws Exception {
        // Each row pairs a type number with the comma-joined callback names expected after the ad
        // is shown. loadAndShow receives that string and must also return it.
        Object[][] table = {
                {2, "onAdShowed,onAdClicked,onAdClosed"},
                {3, "onAdShowed,onAdClicked"},
                {4, "onAdShowed,onAdClicked"},
                {5, "onAdShowed,onAdClicked"},
                {6, "onAdShowed,onAdClicked,onVideoFinish,onRewardFinish,onStimulateSuccess,onAdClosed"},
                {8, "onAdShowed,onAdClicked"},
                {10, "onAdShowed,onAdClicked,onAdClosed"},
                {11, "onAdShowed,onAdClicked,onVideoFinish,onAdClosed"},
                {12, "onAdShowed,onAdClicked"},
                {13, "onAdShowed,onAdClicked"},
                {14, "onAdShowed,onAdClicked,onVideoFinish,onAdClosed"},
        };
        for (Object[] row : table) {
            int type = (Integer) row[0];
            // Each type gets its own position name and position id. For example, type 6 gives
            // position "bd_type_6" with id "bd6", so rows do not share a worker.
            harness.position("bd_type_" + type, item("", "bd" + type, type, 1, 0));
            assertEquals("type " + type, row[1], harness.loadAndShow("bd_type_" + type, (String) row[1]));
        }
    }

    @Test
    public void theDeprecatedTypesFailOverToTheNextLoader() throws Exception {
        // For types 7 and 9, the first item must not load. The second item, of type 14, is then
        // the loader that succeeds, and the Recorder sees only onAdLoaded, with no onAdFailed.
        for (int type : new int[]{7, 9}) {
            String position = "bd_over_" + type;
            harness.position(position, item("", "bd_dep" + type, type, 1, 0), item("", "bd_next" + type, 14, 2, 0));
            NetworkAdHarness.Recorder recorder = new NetworkAdHarness.Recorder();
            AdWorker worker = harness.worker(position, recorder);
            worker.load();
            waitFor(() -> !recorder.events.isEmpty());
            // failMessage is put in the assertion text, so a failed run shows the reason that
            // reached the Recorder.
            assertEquals("type " + type + " " + recorder.failMessage, Arrays.asList("onAdLoaded"), recorder.events);
            assertEquals("bd_next" + type, worker.getSucceedLoader().getPositionId());
        }
    }

    @Test
    public void anInterstitialWhoseMaterialFailsToDownloadFailsOverAtOnce() throws Exception {
        harness.position("bd_nocache", item("", "bd10", 10, 1, 0), item("", "bd_after", 14, 2, 0));
        // This is a static flag on the ExpressInterstitialAd class. The finally block resets it,
        // even when an assertion fails, so later tests load normally.
        ExpressInterstitialAd.materialDownloadFails = true;
        try {
            NetworkAdHarness.Recorder recorder = new NetworkAdHarness.Recorder();
            AdWorker worker = harness.worker("bd_nocache", recorder);
            long start = SystemClock.uptimeMillis();
            worker.load();
            waitFor(() -> !recorder.events.isEmpty());
            assertEquals(recorder.failMessage, Arrays.asList("onAdLoaded"), recorder.events);
            assertEquals("bd_after", worker.getSucceedLoader().getPositionId());
            // A finish under ten seconds shows that the move to "bd_after" was triggered by the
            // download failure, not by the loader running out of time.
            assertTrue("not by the loader's time-out", SystemClock.uptimeMillis() - start < 10000);
        } finally {
            ExpressInterstitialAd.materialDownloadFails = false;
        }
    }

    @Test
    public void aNativeBannerShownWithoutAContainerReportsAShowFailure() throws Exception {
        harness.position("bd_banner_nobox", item("", "bd5", 5, 1, 0));
        NetworkAdHarness.Recorder recorder = new NetworkAdHarness.Recorder();
        // The worker is built directly with empty AdWorkerParams instead of through
        // harness.worker, so it has no container view.
        AdWorker worker = new AdWorker(harness.activity, new TaggedStringPair("bd_banner_nobox"), new AdWorkerParams(), recorder);
        worker.load();
        waitFor(() -> !recorder.events.isEmpty());
        // Loading still succeeds; the missing container only matters once the ad is shown.
        assertEquals(recorder.failMessage, "onAdLoaded", recorder.events.get(0));

        // The events are cleared so that only the show's callbacks are compared below.
        recorder.events.clear();
        worker.show(harness.activity);
        waitFor(() -> !recorder.events.isEmpty());
        assertEquals(Arrays.asList("onAdShowFailed"), recorder.events);
    }
}
