/*
 * Builds a fresh SDK run for the ad network tests. start installs a MockWebServer dispatcher,
 * points the SDK's server property at it, clears two SDK singletons by reflection, then inits the
 * SDK and opens an activity whose content is a FrameLayout for banners. Tests fill configs
 * (through position and item) and answers (by path or path suffix) before loading, and every
 * request is logged as "path body" in requests. worker, loadAndShow and waitFor drive AdWorkers
 * while running the main looper. after shuts the server down and clears the singletons again.
 */
package com.obraren.sceneadsdk.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigManager;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.adcore.utils.common.MMKVUtils;
import com.obraren.sceneadsdk.base.common.model.TaggedStringPair;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A fresh SDK start (as a new process would have it) against a stand-in SDK backend, a page with a banner container,
 * and AdWorkers whose callbacks are recorded (a JUnit rule: it stops all that after each test). Shared by the ad
 * network tests.
 */
public class NetworkAdHarness extends ExternalResource {

    /**
     * Written as the platform value of the stored ad-source entry in startGdt; used as it stands.
     */
    public static final String GDT = "KyU6";

    /**
     * Maps position id to the data returned for ad/position-config requests. For a position never
     * put here, the reply has no data field, because org.json drops a null value.
     */
    public final Map<String, JSONObject> configs = new HashMap<>();
    /**
     * Maps a path or path suffix to the data returned for any other request; answer describes how
     * a key matches.
     */
    public final Map<String, JSONObject> answers = new HashMap<>();
    /**
     * Thread-safe list, because the dispatcher appends from the server's thread while tests read
     * it.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final MockWebServer server = new MockWebServer();
    public Activity activity;
    public FrameLayout container;

    /** Starts the SDK for product 1001 with the settings (the ad network's app id...) made by {@code settings}. */
    public void start(Consumer<SceneAdParams> settings) throws Exception {
        // The settings run after the product id is set, so a caller's Consumer could also override
        // it.
        SceneAdParams params = new SceneAdParams();
        params.setPrdId("1001");
        settings.accept(params);
        // The dispatcher, the server start and the URL property must all be in place before
        // SceneAdSdk.init, so that requests made during init already reach this server.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    String path = request.getPath();
                    String body = request.getBody().readUtf8();
                    requests.add(path + " " + body);
                    // Every reply wraps answer's result as errorCode 0 plus data. An exception
                    // inside answer, such as a config request body without positionId, becomes an
                    // HTTP 500 instead.
                    return new MockResponse().setBody(new JSONObject().put("errorCode", 0).put("data", answer(path, body)).toString());
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        System.setProperty(NetSeverUtils.SERVER_URL_PROPERTY, server.url("/").toString());
        // Cleared before init so that init builds these singletons anew instead of reusing ones
        // from an earlier test.
        resetSingletons();
        SceneAdSdk.init(RuntimeEnvironment.getApplication(), params);
        // setup takes the activity through create, start and resume; the container then becomes
        // its whole content view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /** The data of the answer: the position's config, else the last of {@link #answers} whose key the path ends with. */
    protected JSONObject answer(String path, String body) throws Exception {
        // Config requests are looked up by the positionId in the body. Other paths scan every
        // entry, and the last match in HashMap iteration order wins. A one-character key such as
        // "/" only matches by equality, so it cannot match every path. Example: path
        // /x/ad/global-config matches key ad/global-config by suffix, while key "/" matches only
        // the path "/".
        JSONObject data = new JSONObject();
        if (path.endsWith("ad/position-config")) {
            data = configs.get(new JSONObject(body).getString("positionId"));
        } else {
            for (Map.Entry<String, JSONObject> answer : answers.entrySet()) {
                if (path.equals(answer.getKey()) || answer.getKey().length() > 1 && path.endsWith(answer.getKey())) {
                    data = answer.getValue();
                }
            }
        }
        return data;
    }

    /**
     * Starts the SDK with the GDT source ({@link #GDT}), which the start joins through ad-source ids stored earlier
     * where PositionConfigStore keeps them (its hidden store id and key are ""); as in the app, the params hold no
     * GDT app id, so the stored one is used.
     */
    public void startGdt() throws Exception {
        // MMKV must be initialized before the store is written, and the write must precede start
        // so the SDK finds the entry at init.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // Stores a JSON list holding one entry, with the platform and its appId, under the store
        // id and key used by PositionConfigStore.
        MMKVUtils.mmkvWithID("").encode("", "[{\"platform\":\"" + GDT + "\",\"appId\":\"1109990007\"}]");
        // No settings are applied, so no app id is passed in the params.
        start(params -> { });
    }

    /** Turns server-side bidding on and has the backend bid 15 yuan for GDT, with win and loss notice urls. */
    public void gdtBidding() throws Exception {
        // Served for any path ending in ad/global-config; biddingMode 1 is what the wait below
        // polls getBiddingMode for.
        answers.put("ad/global-config", new JSONObject().put("biddingMode", 1));
        // The javadoc's 15 yuan is this price string of 1500 read in hundredths of a yuan. The
        // notice urls point back at this same server, so their hits show up in requests.
        JSONObject bid = new JSONObject().put("price", "1500")
                .put("nurl", server.url("/gdt/win").toString()).put("lurl", server.url("/gdt/loss").toString());
        // Because of the length check in answer, key "/" serves only requests to the root path
        // exactly.
        answers.put("/", new JSONObject().put("token", "gdt-token")
                .put("seatbid", new JSONArray().put(new JSONObject().put("bid", new JSONArray().put(bid)))));
        // waitFor gives up after 10 s without failing, so this line does not prove the mode became
        // 1.
        waitFor(() -> GlobalConfigManager.getInstance().getBiddingMode() == 1);
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
            // Cleared here as well, so that tests using other rules do not inherit this run's SDK
            // state.
            resetSingletons();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The SDK's singletons live as long as the process; each test starts the SDK as a new process would. */
    private static void resetSingletons() throws Exception {
        // Sets each class's static field instance to null. A missing class or field throws; start
        // passes that on, and after turns it into an AssertionError.
        for (String name : new String[]{"com.obraren.sceneadsdk.adcore.core.SourceManager",
                "com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigManager"}) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Splits the items by property: 5 goes into bidConfigs and any other value into adConfig. The
     * result is stored as the config for position with stgId stg. Example: items with property 0
     * and 5 give one entry in each array.
     */
    public void position(String position, JSONObject... items) throws Exception {
        JSONArray adConfig = new JSONArray();
        JSONArray bidConfigs = new JSONArray();
        for (JSONObject item : items) {
            (item.getInt("property") == 5 ? bidConfigs : adConfig).put(item);
        }
        configs.put(position, new JSONObject().put("stgId", "stg").put("adConfig", adConfig).put("bidConfigs", bidConfigs));
    }

    public static JSONObject item(String platform, String adId, int adType, int priorityS, int property) throws Exception {
        // weightL is always 1; the platform, id, type, priority and property come from the caller.
        return new JSONObject().put("adPlatform", platform).put("adId", adId).put("adType", adType)
                .put("priorityS", priorityS).put("weightL", 1).put("property", property);
    }

    public AdWorker worker(String position, Recorder recorder) {
        // Clears the shared banner container, so views from an earlier worker do not stay in it.
        container.removeAllViews();
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(container);
        return new AdWorker(activity, new TaggedStringPair(position), params, recorder);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s. Each turn runs 50 ms of main-looper time, then sleeps 10 ms of
        // real time so background threads can progress. Nothing is returned, so callers must check
        // the condition themselves.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Loads, checks onAdLoaded came first, shows, and waits until the show callbacks reach the expected list. */
    public String loadAndShow(String position, String expected) throws Exception {
        Recorder recorder = new Recorder();
        AdWorker worker = worker(position, recorder);
        worker.load();
        // The first callback alone decides between loaded and failed.
        waitFor(() -> !recorder.events.isEmpty());
        // On failure, the events and the failure message are returned in place of a callback list,
        // so the caller's assertEquals shows why loading failed.
        if (!"onAdLoaded".equals(recorder.events.get(0))) {
            return recorder.events + " " + recorder.failMessage;
        }
        // Cleared so that the comparison below sees only callbacks caused by show.
        recorder.events.clear();
        worker.show(activity);
        // If the callbacks never equal expected, the wait ends after 10 s, and the actual list is
        // returned for the caller's assertion.
        waitFor(() -> String.join(",", recorder.events).equals(expected));
        return String.join(",", recorder.events);
    }

    /**
     * Appends each callback's name in call order. Both onAdShowFailed overloads record the same
     * name, so the two cannot be told apart. failMessage keeps only the latest failure.
     */
    public static class Recorder extends SimpleAdListener {
        public final List<String> events = new ArrayList<>();
        public String failMessage;

        @Override
        public void onAdLoaded() {
            events.add("onAdLoaded");
        }

        @Override
        public void onAdFailed(String msg) {
            failMessage = msg;
            events.add("onAdFailed");
        }

        @Override
        public void onAdShowed() {
            events.add("onAdShowed");
        }

        @Override
        public void onAdClicked() {
            events.add("onAdClicked");
        }

        @Override
        public void onAdClosed() {
            events.add("onAdClosed");
        }

        @Override
        public void onVideoFinish() {
            events.add("onVideoFinish");
        }

        @Override
        public void onSkippedVideo() {
            events.add("onSkippedVideo");
        }

        @Override
        public void onRewardFinish() {
            events.add("onRewardFinish");
        }

        @Override
        public void onStimulateSuccess() {
            events.add("onStimulateSuccess");
        }

        @Override
        public void onAdShowFailed() {
            events.add("onAdShowFailed");
        }

        @Override
        public void onAdShowFailed(ErrorInfo errorInfo) {
            events.add("onAdShowFailed");
        }
    }
}
