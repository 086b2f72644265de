/*
 * Drives the game's ad flows end to end under Robolectric. One MockWebServer answers both the
 * app's config service and the ad SDK's backend, and setUp resets the app's singletons before each
 * test. Each test then starts the activity, makes the JS handshake and calls NativeBridge's ad
 * entries the way the game's script does. Results come back from four places: the scripts handed
 * to Cocos2dxJavascriptJavaBridge (split apart by calls), the view tree, the requests the server
 * recorded, and the SDK's statistics cache. The server reads positions and config on every
 * request, so a test must set them before startGame.
 */
package com.quavonex.hongbao.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.ad.loader.AdShowCounter;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.statistics.cache.repository.Stat;
import com.obraren.sceneadsdk.statistics.dispatch.BufferedStatistics;
import com.quavonex.hongbao.AppActivity;
import com.quavonex.hongbao.bridge.NativeBridge;
import com.quavonex.hongbao.bridge2.JsBridge;
import com.quavonex.hongbao.def.GameDef;
import com.quavonex.hongbao.view.BannerHolder;

import net.http.okhttp.utils.HttpUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The game's ads as the game starts them: the app start, the JS handshake, then NativeBridge's ad entries.
 * The app's config service and the SDK backend (position configs, risk state, statistics) are a stand-in on loopback;
 * the ads come from the CSJ stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * A single server serves the whole class. startStandIn starts it before any activity exists,
     * and stopStandIn shuts it down after the last test.
     */
    private static final MockWebServer server = new MockWebServer();
    /** position id → its config items */
    private static final Map<String, JSONArray> positions = new ConcurrentHashMap<>();
    /**
     * Holds every request the server saw, as the path, a space, then the UTF-8 body. It is
     * copy-on-write because the dispatcher thread appends while test threads search it. It is
     * never cleared, so it spans every test in the class.
     */
    private static final List<String> requests = new CopyOnWriteArrayList<>();
    /** the user config the app's config service answers (null: the service fails) */
    private static volatile JSONObject config;

    /** Before the app starts, so that the start's own requests (config, risk state) reach the stand-in. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        // The routing order matters. The config path is answered first, but only while config is
        // non-null. Every other /commerce or /version path then fails with 500. Everything else is
        // treated as an SDK backend call and answered with errorCode 0 and a data object filled in
        // per path.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    String path = request.getPath();
                    // The body is read once here, because readUtf8 consumes the Okio buffer. Later
                    // steps reuse body instead of reading the request again.
                    String body = request.getBody().readUtf8();
                    requests.add(path + " " + body);
                    // When config is null, this path falls through to the /commerce check below
                    // and gets a 500, which is how a test makes the config service fail.
                    if (path.endsWith("getAudienceJsonInfo") && config != null) {
                        // a config service slower than the game's handshake, so the launch splash's answers reach JS
                        return answer(new JSONObject().put("code", 0).put("data", new JSONObject().put("json", config.toString())))
                                .setHeadersDelay(500, TimeUnit.MILLISECONDS);
                    }
                    if (path.startsWith("/commerce") || path.startsWith("/version")) {
                        return new MockResponse().setResponseCode(500);
                    }
                    JSONObject data = new JSONObject();
                    if (path.endsWith("ad/position-config")) {
                        // A body that isn't JSON, or has no positionId, throws here, and the catch
                        // below turns that into a 500.
                        String id = new JSONObject(body).getString("positionId");
                        // A position with no items gets an empty adConfig array. This is what
                        // rv_none receives in withoutAUserConfigRewardVideosStillLoadAndFail,
                        // where its load ends in 'fail'.
                        data.put("stgId", "stg").put("adConfig", positions.getOrDefault(id, new JSONArray())).put("bidConfigs", new JSONArray());
                        // The match is by prefix, so any id such as slow_rv gets its answer only
                        // after a three-second header delay.
                        if (id.startsWith("slow")) {
                            // a position the backend answers late: its loads stay in progress
                            return answer(new JSONObject().put("errorCode", 0).put("data", data)).setHeadersDelay(3, TimeUnit.SECONDS);
                        }
                    } else if (path.endsWith("risk/userState")) {
                        // the user's risk state: at most one reward video a day
                        data.put("strategyId", "st-7").put("riskLevel", "high").put("totalScore", 80)
                                .put("isBlack", false).put("isWhite", false).put("rewardVideoLimitCount", 1);
                    }
                    // Answers risk/userState with its filled data, and answers every unmatched SDK
                    // path with an empty data object, both with errorCode 0.
                    return answer(new JSONObject().put("errorCode", 0).put("data", data));
                } catch (Exception e) {
                    // Any exception while building an answer becomes a 500 instead of escaping the
                    // dispatcher thread.
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        // This runs after start because url needs the bound port. The app's HTTP base and the
        // SDK's server URL share this root, so both families of paths reach the one dispatcher.
        System.setProperty(HttpUtils.BASE_PROPERTY, server.url("/").toString());
        System.setProperty(NetSeverUtils.SERVER_URL_PROPERTY, server.url("/").toString());
    }

    /** A new process for each test: the app's singletons start empty; the user is bought traffic (no splash otherwise). */
    @Before
    public void setUp() throws Exception {
        // Sets the default user config: launch splash sp_launch, hot splash sp_hot, open_logon 0,
        // open_inGame 1, an ECPM floor of 20 and one reward code, rv_risk. Tests change single
        // keys before startGame. rewardads is a JSON array held as a string inside the config.
        config = new JSONObject().put("splashads", "sp_launch").put("splashads_hot", "sp_hot")
                .put("open_logon", 0).put("open_inGame", 1).put("time", 0).put("ecpm", 20).put("overtime", 5)
                .put("rewardads", "[{\"code\":\"rv_risk\"}]");
        // Clears AdManager's static instance by reflection, so getInstance builds a fresh one with
        // no loaded ads or splash config left from the previous test. The field name must match
        // the one in AdManager.
        Field manager = AdManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        // JsBridge keeps its user config and in-game flag across tests, so both are reset here
        // rather than by replacing the bridge.
        JsBridge.getInstance().setUserConfig(null);
        JsBridge.getInstance().setInGame(false);
        GameDef.isNatureChannel = false;
        // SCRIPTS is the record that calls and await read. Clearing it stops one test's callbacks
        // from satisfying waits in the next.
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        // Fixes ANDROID_ID to the same value in every test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        // Clears the URL properties before shutdown, so later classes in the same JVM don't point
        // at a closed server.
        System.clearProperty(HttpUtils.BASE_PROPERTY);
        System.clearProperty(NetSeverUtils.SERVER_URL_PROPERTY);
        server.shutdown();
    }

    /**
     * Wraps a JSON object as a 200 response body. Callers may add a header delay to the returned
     * response.
     */
    private static MockResponse answer(JSONObject body) {
        return new MockResponse().setBody(body.toString());
    }

    /** One CSJ code of the given ad type and ECPM for a position. */
    private static void position(String id, int adType, double... ecpms) throws Exception {
        // Each ECPM becomes one config item with adId "9" + id + index, priorityS index + 1 and
        // weight 1, so every code sits in its own priority unless a test edits it. For example,
        // position("sp_pair", 7, 15, 18) gives 9sp_pair0 at priorityS 1 and 9sp_pair1 at priorityS
        // 2. The adId is what the reward report echoes back as placementid.
        JSONArray items = new JSONArray();
        for (int i = 0; i < ecpms.length; i++) {
            items.put(new JSONObject().put("adPlatform", "").put("adId", "9" + id + i).put("adType", adType)
                    .put("priorityS", i + 1).put("weightL", 1).put("property", 0).put("thirdEcpm", ecpms[i]));
        }
        // Replaces any earlier items for this id. positions is never cleared, so ids set up by
        // other tests stay answerable.
        positions.put(id, items);
    }

    /** The app start, then the game's handshake and its config request, as the JS makes them. */
    private static AppActivity startGame() {
        // setup runs create, start, resume and visible, so the app's own start requests go out
        // here.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        NativeBridge.xm_nativebridge_clientready();
        // Waits until the splash config has arrived from the config service, whose answer is
        // delayed 500 ms. When config is null the wait passes at once. Only then does the test ask
        // for the user config, as the game's script does.
        await(() -> config == null || AdManager.getInstance().getSplashConfig() != null);
        NativeBridge.xm_jsbridge_getUserConfig();
        // Gives the bridge's answer to getUserConfig time to post to the main looper and run.
        idle();
        return activity;
    }

    /**
     * Runs ten rounds, each advancing the main looper 20 ms and sleeping 20 ms of real time, about
     * 200 ms in all. This lets work finished on background threads post back and run.
     */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls the condition for up to 8 seconds of wall time, advancing the main looper 20 ms and
     * sleeping 20 ms between checks. The condition is checked before any idling, so a condition
     * already true returns without moving the looper clock. On timeout, the failure message prints
     * every script received, which shows which callback never came.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; scripts: " + Cocos2dxJavascriptJavaBridge.SCRIPTS);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            sleep();
        }
    }

    /** The content of the last event named name that reached the SDK's statistics cache. */
    @SuppressWarnings("unchecked")
    private static JSONObject event(String name) throws Exception {
        // Reaches BufferedStatistics' private delegate and then its private cache list by
        // reflection. Events stay in that cache until a flush. The list is copied before the loop,
        // and a later entry of the same name replaces an earlier one, so two risk_control_ad
        // entries yield the second.
        Object sink = field(BufferedStatistics.getInstance(RuntimeEnvironment.getApplication()), "delegate");
        String content = null;
        for (Stat stat : new ArrayList<>((List<Stat>) field(sink, "cache"))) {
            content = name.equals(stat.eventName) ? stat.content : content;
        }
        // Returns null when no event of that name was cached, which the risk test asserts before
        // any video is shown.
        return content == null ? null : new JSONObject(content);
    }

    /**
     * Looks only at fields declared on the runtime class itself, so a field inherited from a
     * superclass throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The scripts evalString received for one callback name, in order, each reduced to its argument. */
    private static List<String> calls(String name) {
        // Strips the name and "(" from the front and one character from the end, so xm_x('start')
        // gives 'start' with its quotes kept. That is why the assertions compare against quoted
        // strings such as "'success'".
        List<String> args = new ArrayList<>();
        for (String s : Cocos2dxJavascriptJavaBridge.SCRIPTS) {
            // The "(" after the name stops a callback for sp from matching one for sp_js.
            if (s.startsWith(name + "(")) {
                args.add(s.substring(name.length() + 1, s.length() - 1));
            }
        }
        return args;
    }

    @Test
    public void launchSplashAndJsSplashesShowInTheBannerContainerAndAFailedHotSplashRetries() throws Exception {
        // open_logon 1 turns on the launch splash for this test. sp_launch's ECPM of 30 clears the
        // floor of 20, while sp_js's 10 does not.
        config.put("open_logon", 1);
        position("sp_launch", 7, 30);
        position("sp_js", 7, 10);
        startGame();
        // A 'start' on the launch callback means the launch splash has begun. It sits in
        // BannerHolder's container, which must be attached to the window and hold exactly that one
        // ad view.
        await(() -> calls("xm_jsbridge_laucnsplashadback").contains("'start'"));
        ViewGroup container = BannerHolder.getInstance().getContainer();
        assertTrue(container.isAttachedToWindow());
        assertEquals(1, container.getChildCount());

        // The JS splash calls run after enterGame, in the order the game makes them.
        NativeBridge.xm_jsbridge_enterGame();
        NativeBridge.xm_jsbridge_loadsplashad("{\"id\":\"sp_js\"}");
        await(() -> calls("xm_jsbridge_loadsplashback_sp_js").contains("'success'"));
        // ECPM 10 is under the floor of 20: one reload, reported under the splash's own callback
        assertEquals(Arrays.asList("'start'", "'start'", "'success'"), calls("xm_jsbridge_loadsplashback_sp_js"));
        // The reload must not leak onto any reward-video callback for sp_js.
        assertTrue(calls("xm_jsbridge_loadrewardvideoback_sp_js").isEmpty());
        // The shown JS splash goes into the same container. That container still holds one child,
        // so the new splash does not pile onto the launch splash's view.
        NativeBridge.xm_jsbridge_showsplashad("{\"id\":\"sp_js\",\"unlimit\":true}");
        await(() -> calls("xm_jsbridge_showsplashback_sp_js").contains("'start'"));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());

        // sp_hot has no items in positions, so its load finds no ad, and that failure arrives
        // through the show callback.
        NativeBridge.xm_jsbridge_loadsplashad("{\"id\":\"sp_hot\"}");
        await(() -> calls("xm_jsbridge_showsplashback_sp_hot").contains("'fail'"));
        // Advances main-looper time by 5 s so the delayed retry can run. The retry is the second
        // load callback entry for sp_hot.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        await(() -> calls("xm_jsbridge_loadsplashback_sp_hot").size() == 2);
    }

    @Test
    public void aSplashReloadThatTakesTheLayersOtherAdFromThePoolReloadsOnceThenShows() throws Exception {
        // Raises the floor to 25, so both of sp_pair's codes (15 and 18) are below it. sp_pair
        // also becomes the hot splash id.
        config.put("ecpm", 25).put("splashads_hot", "sp_pair");
        position("sp_pair", 7, 15, 18);
        positions.get("sp_pair").getJSONObject(1).put("priorityS", 1); // both codes in one layer
        startGame();
        NativeBridge.xm_jsbridge_enterGame();
        NativeBridge.xm_jsbridge_loadsplashad("{\"id\":\"sp_pair\"}");
        await(() -> calls("xm_jsbridge_loadsplashback_sp_pair").contains("'success'"));
        // There is exactly one reload even though both ECPMs are below 25: two 'start' entries and
        // then 'success', with no third attempt.
        assertEquals(Arrays.asList("'start'", "'start'", "'success'"), calls("xm_jsbridge_loadsplashback_sp_pair"));
        NativeBridge.xm_jsbridge_showsplashad("{\"id\":\"sp_pair\",\"unlimit\":true}");
        await(() -> calls("xm_jsbridge_showsplashback_sp_pair").contains("'start'"));
        // The shown splash is the container's only child.
        assertEquals(1, BannerHolder.getInstance().getContainer().getChildCount());
    }

    @Test
    public void rewardVideoLoadsFromJsThenShowsWithStartRewardCloseAndTheReports() throws Exception {
        position("rv_a", 22, 30);
        startGame();
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"rv_a\"}");
        await(() -> calls("xm_jsbridge_loadrewardvideoback_rv_a").contains("'success'"));
        // getrewardloadedinfo returns a JSON array of the loaded videos. Its first entry is rv_a
        // with the configured thirdEcpm of 30.
        JSONObject info = new JSONArray(NativeBridge.xm_jsbridge_getrewardloadedinfo()).getJSONObject(0);
        assertEquals("rv_a", info.getString("code"));
        assertEquals(30, info.getDouble("ecpm"), 0);
        // The show waits for the video and asks for ECPM 10 with one reload allowed. rv_a's 30
        // clears that, so no reload happens.
        NativeBridge.xm_jsbridge_showrewardvideo("{\"id\":\"rv_a\",\"wait\":true,\"ecpm\":10,\"reLoadCount\":1}");
        await(() -> calls("xm_jsbridge_showrewardvideoback_rv_a").contains("'{\"cmd\":\"reportclose\",\"code\":\"rv_a\"}'"));
        // verifyStamp changes from run to run, so its digits are replaced by T before the whole
        // ordered sequence is compared.
        String shown = String.join(" ", calls("xm_jsbridge_showrewardvideoback_rv_a")).replaceAll("\"verifyStamp\":\\d+", "\"verifyStamp\":T");
        // The ecpm in reportpkgname is the loaded ad's 30, not the 10 the show asked for. The
        // placementid is the adId that position() built.
        assertEquals("'start' '{\"cmd\":\"reportstart\",\"code\":\"rv_a\",\"verifyStamp\":T}' "
                + "'{\"cmd\":\"reportpkgname\",\"placementid\":\"9rv_a0\",\"ecpm\":30,\"isclick\":false}' 'click' 'end' 'reward' "
                + "'{\"cmd\":\"reportreward\",\"code\":\"rv_a\"}' 'close' '{\"cmd\":\"reportclose\",\"code\":\"rv_a\"}'", shown);
    }

    @Test
    public void aBelowFloorEcpmReloadsOnceThenShows() throws Exception {
        // rv_b loads at ECPM 5, which is below the 10 the show asks for.
        position("rv_b", 22, 5);
        startGame();
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"rv_b\"}");
        await(() -> calls("xm_jsbridge_loadrewardvideoback_rv_b").contains("'success'"));
        NativeBridge.xm_jsbridge_showrewardvideo("{\"id\":\"rv_b\",\"wait\":true,\"ecpm\":10,\"reLoadCount\":1}");
        await(() -> calls("xm_jsbridge_showrewardvideoback_rv_b").contains("'close'"));
        // The load callback shows the JS load (start, success), then the one reload (start,
        // success), then a last 'start' from the preload that follows the close.
        assertEquals(Arrays.asList("'start'", "'success'", "'start'", "'success'", "'start'"), calls("xm_jsbridge_loadrewardvideoback_rv_b"));
    }

    @Test
    public void theSixthShowWhileLoadingReloadsAndTheNewLoadCountsItsOwnShows() throws Exception {
        // slow_rv's backend answer is delayed three seconds, so every show below finds its load
        // still running.
        position("slow_rv", 22, 30);
        startGame();
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"slow_rv\"}");
        // Seven shows in a row are made while the load is still in progress.
        for (int i = 0; i < 7; i++) {
            NativeBridge.xm_jsbridge_showrewardvideo("{\"id\":\"slow_rv\",\"wait\":true,\"ecpm\":0,\"reLoadCount\":0}");
        }
        // Runs only the main-looper tasks already due, without advancing its clock.
        ShadowLooper.idleMainLooper();
        assertEquals(7, calls("xm_jsbridge_showrewardvideoback_slow_rv").stream().filter("'loading'"::equals).count());
        // There are two load starts: the JS load, and the reload that the test's name credits to
        // the sixth show. The seventh show counts against the new load and starts nothing.
        assertEquals(Arrays.asList("'start'", "'start'"), calls("xm_jsbridge_loadrewardvideoback_slow_rv"));
    }

    @Test
    public void theBestLoadedEcpmIsPlayed() throws Exception {
        position("rv_lo", 22, 10);
        // Loads two positions with ECPMs 10 and 40, both without a show-side floor (ecpm 0 below).
        position("rv_hi", 22, 40);
        startGame();
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"rv_lo\"}");
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"rv_hi\"}");
        await(() -> NativeBridge.xm_jsbridge_getrewardloadedinfo().contains("rv_lo") && NativeBridge.xm_jsbridge_getrewardloadedinfo().contains("rv_hi"));
        // A show for rv_lo with no waiting plays rv_hi, the best loaded ECPM, so rv_lo's show
        // callback stays empty.
        NativeBridge.xm_jsbridge_showrewardvideo("{\"id\":\"rv_lo\",\"wait\":false,\"ecpm\":0,\"reLoadCount\":0}");
        await(() -> calls("xm_jsbridge_showrewardvideoback_rv_hi").contains("'close'"));
        assertTrue(calls("xm_jsbridge_showrewardvideoback_rv_lo").isEmpty());
    }

    @Test
    public void withoutAUserConfigRewardVideosStillLoadAndFail() throws Exception {
        // A null config makes the config service answer 500, so startGame's first wait passes at
        // once.
        config = null;
        position("rv_c", 22, 30);
        startGame();
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"rv_c\"}");
        // rv_none has no items in positions, so the backend answers with an empty adConfig.
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"rv_none\"}");
        await(() -> calls("xm_jsbridge_loadrewardvideoback_rv_c").contains("'success'"));
        await(() -> calls("xm_jsbridge_loadrewardvideoback_rv_none").contains("'fail'"));
    }

    @Test
    public void bannerExpressAndInterstitialLoadShowAndCloseFromJs() throws Exception {
        position("bn", 23, 10);
        position("ex", 21, 10);
        position("it", 1, 10);
        AppActivity activity = startGame();
        ViewGroup container = BannerHolder.getInstance().getContainer();
        NativeBridge.xm_jsbridge_loadbannerad("{\"id\":\"bn\"}");
        NativeBridge.xm_jsbridge_showbannerad("{\"id\":\"bn\"}");
        // The banner goes into BannerHolder's container. Closing it empties the container and
        // leaves it INVISIBLE rather than GONE.
        await(() -> container.getChildCount() == 1);
        assertEquals(View.VISIBLE, container.getVisibility());
        NativeBridge.xm_jsbridge_closebannerad("");
        await(() -> container.getChildCount() == 0);
        assertEquals(View.INVISIBLE, container.getVisibility());

        // The content view starts with one child. The express ad adds a second child that wraps
        // the ad view, and closing removes that wrapper.
        ViewGroup content = activity.findViewById(android.R.id.content);
        NativeBridge.xm_jsbridge_loadexpressad("{\"id\":\"ex\"}");
        // top, scaleX and scaleY are passed as the game passes them.
        NativeBridge.xm_jsbridge_showexpressad("{\"id\":\"ex\",\"top\":100,\"scaleX\":1,\"scaleY\":1}");
        await(() -> content.getChildCount() == 2 && ((ViewGroup) content.getChildAt(1)).getChildCount() == 1);
        assertEquals(View.VISIBLE, content.getChildAt(1).getVisibility());
        NativeBridge.xm_jsbridge_closeexpressad("");
        await(() -> content.getChildCount() == 1);

        // the interstitial stand-in draws nothing: its show is seen in the SDK's count of today's shows
        int shows = AdShowCounter.getInstance().getTotalCount();
        // shows was read before the load, so the wait below looks for exactly one more show than
        // before.
        NativeBridge.xm_jsbridge_loadinterstitialad("{\"id\":\"it\"}");
        NativeBridge.xm_jsbridge_showinterstitialad("{\"id\":\"it\"}");
        await(() -> AdShowCounter.getInstance().getTotalCount() == shows + 1);
    }

    @Test
    public void riskGateCountsAShownRewardVideoAndBlocksLoadsAtTheDailyLimit() throws Exception {
        // rv_risk is the code listed in the config's rewardads, and the risk-state answer limits
        // it to one reward video a day.
        position("rv_risk", 22, 30);
        startGame();
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"rv_risk\"}");
        await(() -> calls("xm_jsbridge_loadrewardvideoback_rv_risk").contains("'success'"));
        // No risk event exists before any video has been shown.
        assertNull(event("risk_control_ad"));
        NativeBridge.xm_jsbridge_showrewardvideo("{\"id\":\"rv_risk\",\"wait\":true,\"ecpm\":10,\"reLoadCount\":1}");
        await(() -> calls("xm_jsbridge_showrewardvideoback_rv_risk").contains("'close'"));
        // The close sends a risk report with adClose true and every other flag false in this run.
        await(() -> requests.contains("/risk/report {\"launch\":false,\"emulator\":false,\"gyroscopeChanged\":false,\"root\":false,\"adClose\":true}"));
        // the close preloads the next video: today's count (1) has reached the limit (1) the risk service gave
        await(() -> calls("xm_jsbridge_loadrewardvideoback_rv_risk").contains("'fail'"));
        // The JS load succeeds, then the preload after the close starts and fails at the limit.
        assertEquals(Arrays.asList("'start'", "'success'", "'start'", "'fail'"), calls("xm_jsbridge_loadrewardvideoback_rv_risk"));
        // The risk event carries the strategyId from risk/userState as control_tactics_id, along
        // with the limit and today's count.
        JSONObject event = event("risk_control_ad");
        assertEquals("st-7", event.getString("control_tactics_id"));
        assertEquals(1, event.getInt("reward_video_limit_count"));
        assertEquals(1, event.getInt("current_reward_video_count"));
    }
}
