/*
 * Drives AdWorker's loader chain on GDT reward videos configured through NetworkAdHarness. It
 * checks which code of a layer wins and is shown, the callbacks a shown ad reports, the show
 * limit, and reuse and expiry in the normal, high-ecpm and equal-ecpm pools. It also checks the
 * prices exchanged in client-side and server-side bidding. The harness's `position` registers the
 * items of a position, its `configs` map changes a position's settings, and its `requests` log
 * shows whether the backend was asked. Counting position-config requests tells a cache hit apart
 * from a fresh load.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import static com.obraren.sceneadsdk.testing.NetworkAdHarness.GDT;
import static com.obraren.sceneadsdk.testing.NetworkAdHarness.item;
import static com.obraren.sceneadsdk.testing.NetworkAdHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.cache.BaseLoaderPool;
import com.obraren.sceneadsdk.adcore.ad.loader.cache.EcpmPool;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigManager;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.SourceManager;
import com.obraren.sceneadsdk.testing.NetworkAdHarness;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * AdWorker's loader chain on GDT reward videos (stand-in SDK, stand-in backend): best of a layer, show callbacks, show
 * limits, the cache pools and the bidding prices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdWorkerChainTest {

    /**
     * The six callbacks a shown reward ad reports, in order; a show is checked by comparing the
     * joined events with this string.
     */
    private static final String REWARD = "onAdShowed,onAdClicked,onVideoFinish,onStimulateSuccess,onRewardFinish,onAdClosed";
    @Rule
    public final NetworkAdHarness harness = new NetworkAdHarness();

    @Before
    public void setUp() throws Exception {
        harness.startGdt();
    }

    /**
     * Builds a GDT item with the given priority, property and thirdEcpm. Items below that share a
     * priorityS are compared in one layer.
     */
    private static JSONObject reward(String adId, int priorityS, int property, double thirdEcpm) throws Exception {
        return item(GDT, adId, 10, priorityS, property).put("thirdEcpm", thirdEcpm);
    }

    /**
     * Waits for the first event and requires it to be exactly "onAdLoaded" with nothing else,
     * showing failMessage otherwise.
     */
    private AdWorker load(String position, NetworkAdHarness.Recorder recorder) throws Exception {
        AdWorker worker = harness.worker(position, recorder);
        worker.load();
        waitFor(() -> !recorder.events.isEmpty());
        assertEquals(recorder.failMessage, "onAdLoaded", String.join(",", recorder.events));
        return worker;
    }

    /**
     * Counts the backend requests that mention "position-config" and this position. A load served
     * from a pool leaves the count unchanged.
     */
    private long configRequests(String position) {
        return harness.requests.stream().filter(r -> r.contains("position-config") && r.contains(position)).count();
    }

    @Test
    public void theBestOfALayerShowsAndTheOtherServesTheNextWorkerFromThePool() throws Exception {
        // One layer with ecpm 3 and ecpm 8; the 8 (p_high) is the one expected to show.
        harness.position("pool", reward("p_low", 1, 0, 3), reward("p_high", 1, 0, 8));
        harness.configs.get("pool").put("adPositionType", 31);

        NetworkAdHarness.Recorder first = new NetworkAdHarness.Recorder();
        AdWorker worker = load("pool", first);
        assertEquals("p_high", worker.getAdInfo().getAdCodeId());
        assertFalse(worker.isCacheMode());
        // Cleared so that the count of six covers only the callbacks of the show.
        first.events.clear();
        worker.show(harness.activity);
        waitFor(() -> first.events.size() == 6);
        assertEquals(REWARD, String.join(",", first.events));

        // the loser of the layer waits in the normal pool: the next worker takes it without asking the backend
        NetworkAdHarness.Recorder second = new NetworkAdHarness.Recorder();
        // Served from the pool: cache mode, the layer's loser p_low, and still only one config
        // request.
        AdWorker cached = load("pool", second);
        assertTrue(cached.isCacheMode());
        assertEquals("p_low", cached.getAdInfo().getAdCodeId());
        assertEquals(1, configRequests("pool"));
        second.events.clear();
        cached.show(harness.activity);
        waitFor(() -> second.events.size() == 6);
        assertEquals(REWARD, String.join(",", second.events));

        // a cached ad expires after the global cacheExpireTime (30 minutes)
        load("pool", new NetworkAdHarness.Recorder());
        assertEquals(2, configRequests("pool"));
        // Moving the main looper 31 minutes past the 30-minute expiry makes the pooled loader
        // stale, so the next load goes to the backend (3 requests) and is not in cache mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertFalse(load("pool", new NetworkAdHarness.Recorder()).isCacheMode());
        assertEquals(3, configRequests("pool"));
    }

    @Test
    public void aFilledHighEcpmPoolServesAnotherPositionOfTheSameType() throws Exception {
        // Both positions share adPositionType 32, which is what lets one of them serve the other.
        harness.position("fill", reward("h1", 1, 0, 30));
        harness.configs.get("fill").put("adPositionType", 32);
        harness.position("other", reward("o1", 1, 0, 1));
        harness.configs.get("other").put("adPositionType", 32);

        NetworkAdHarness.Recorder filler = new NetworkAdHarness.Recorder();
        harness.worker("fill", filler).loadFillHighEcpmPool(null, 0, 30);
        waitFor(() -> !filler.events.isEmpty());
        assertEquals("onAdLoaded", String.join(",", filler.events));

        // "other" is served h1 from the high-ecpm pool filled by "fill", not its own o1.
        AdWorker other = load("other", new NetworkAdHarness.Recorder());
        assertTrue(other.isCacheMode());
        assertEquals("h1", other.getAdInfo().getAdCodeId());
    }

    @Test
    public void aCodeOverItsShowLimitIsSkipped() throws Exception {
        // l_capped (ecpm 5, priority 1) counts its shows under "key"; l_next has priority 2 and
        // ecpm 0.5.
        harness.position("limit", reward("l_capped", 1, 0, 5).put("recordShowCountKey", "key"),
                reward("l_next", 2, 0, 0.5));
        harness.configs.get("limit").put("ecpmLimit", 1).put("showLimit", 1);

        NetworkAdHarness.Recorder first = new NetworkAdHarness.Recorder();
        AdWorker worker = load("limit", first);
        assertEquals("l_capped", worker.getAdInfo().getAdCodeId());
        worker.show(harness.activity);
        waitFor(() -> first.events.contains("onAdClosed"));
        // The single show has been counted under "key", which reaches showLimit 1.
        assertEquals(1, AdShowCounter.getInstance().getShowCount("key"));

        // The capped code is skipped on the next load, so the lower-priority l_next is chosen.
        assertEquals("l_next", load("limit", new NetworkAdHarness.Recorder()).getAdInfo().getAdCodeId());
    }

    @Test
    public void loadersOfEqualEcpmLeaveAPoolOneByOne() throws Exception {
        // Both loaders have ecpm 6. Removing `first` must leave `second` behind, so equal prices
        // must not collapse the two into one entry.
        EcpmPool pool = BaseLoaderPool.newEcpmPool("equal");
        AdLoader first = gdtLoader("e1");
        AdLoader second = gdtLoader("e2");
        pool.cacheEcpmLoader("equal", first);
        pool.cacheEcpmLoader("equal", second);
        pool.removeEcpmLoader("equal", first);
        assertEquals(1, pool.getLoaderSet("equal").size());
        assertSame(second, pool.pollEcpmLoader("equal"));
        pool.removeEcpmLoader("equal", second);
        assertTrue(pool.getLoaderSet("equal").isEmpty());
    }

    private AdLoader gdtLoader(String adId) throws Exception {
        PositionConfigBean.PositionConfigItem item = JSON.parseObject(reward(adId, 0, 0, 6).toString(),
                PositionConfigBean.PositionConfigItem.class);
        AdLoader loader = AdLoaderFactory.createLoader(harness.activity, SourceManager.getInstance().getAdSource(GDT),
                item, null, null, "equal");
        // Gives the loaders in this pool a 30-minute expiry.
        loader.setCacheExpireTime(30);
        return loader;
    }

    @Test
    public void clientSideBiddingGivesTheWinnerAndTheLoserTheirPrices() throws Exception {
        // Sets the increments in the global config and waits until GlobalConfigManager has loaded
        // them, before any bidding happens.
        harness.answers.put("ad/global-config", new JSONObject().put("winEcpmIncrement", 4).put("lossEcpmIncrement", 0.5));
        waitFor(() -> GlobalConfigManager.getInstance().getWinEcpmIncrement().intValue() == 4);
        // Two bidders, b_win at 8 and b_lose at 5, are in priority 0, with w_low (ecpm 1) in the
        // layer below.
        harness.position("c2s", reward("b_win", 0, 5, 8), reward("b_lose", 0, 5, 5), reward("w_low", 1, 0, 1));

        AdWorker worker = load("c2s", new NetworkAdHarness.Recorder());
        ABIDAdLoader winner = (ABIDAdLoader) worker.getSucceedLoader();
        // The loser is linked as the next loader of the winner.
        ABIDAdLoader loser = (ABIDAdLoader) winner.getNextLoader();
        assertEquals("b_win", winner.getPositionId());
        assertEquals("b_lose", loser.getPositionId());
        // winner pays min(own ecpm - 1..5 fen, loser + winEcpmIncrement); loser is told floor(winner + lossEcpmIncrement)
        assertTrue(String.valueOf(winner.lossAdLoaderEcpmFen), winner.lossAdLoaderEcpmFen >= 795 && winner.lossAdLoaderEcpmFen <= 799);
        assertEquals(800, loser.winAdLoaderEcpmFen);
        assertSame(winner, loser.winEcpmAdLoader);
    }

    @Test
    public void serverSideBiddingWinsOverALowerLayerAndPaysTheLayerPrice() throws Exception {
        // Turns on the harness's server bidding; s_bid has no thirdEcpm of its own, while s_layer
        // has ecpm 10.
        harness.gdtBidding();
        harness.position("s2s", reward("s_bid", 0, 5, 0), reward("s_layer", 1, 0, 10));

        AdWorker worker = load("s2s", new NetworkAdHarness.Recorder());
        ABIDAdLoader winner = (ABIDAdLoader) worker.getSucceedLoader();
        assertEquals("s_bid", winner.getPositionId());
        // The 15 comes from the harness's bidding answer, since s_bid was configured with 0.
        assertEquals(15.0, winner.getEcpm(), 0.001);
        // The price paid is the beaten layer's ecpm: s_layer's 10 is 1000 fen.
        assertEquals(1000, winner.lossAdLoaderEcpmFen);
        assertEquals("s_layer", winner.lossAdLoader.getPositionId());
    }
}
