package com.obraren.sceneadsdk.kuaishoucore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.q;
import com.obraren.sceneadsdk.base.common.model.TaggedStringPair;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * 快手广告经 AdWorker 加载与展示（快手 SDK 为 stubs/ 里的替身，SDK 后台为 MockWebServer）
 */
@RunWith(RobolectricTestRunner.class)
// SourceManager 每个沙箱只建一次，各广告源又都登记在同一个（被隐藏的）key 下，所以本类用自己的沙箱
// （instrumentedPackages 让沙箱的 key 与默认的不同）
@Config(application = Application.class, instrumentedPackages = "com.obraren.sceneadsdk.kuaishoucore")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KuaishouAdsTest {

    private final Map<String, JSONObject> configs = new HashMap<>();
    private final List<String> impressions = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    String body = request.getBody().readUtf8();
                    JSONObject data = new JSONObject();
                    if (request.getPath().endsWith("ad/position-config")) {
                        data = configs.get(new JSONObject(body).getString("positionId"));
                    } else if (body.contains("sdkToken")) {
                        impressions.add(body);
                        data = new JSONObject("{ksOriginResponse:{adBids:[{bidEcpm:'850',winNoticeUrl:'"
                                + server.url("/win") + "'}]}}");
                    }
                    return new MockResponse().setBody(new JSONObject().put("errorCode", 0).put("data", data).toString());
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        System.setProperty("sceneadsdk.server.url", server.url("/").toString());
        SceneAdParams params = new SceneAdParams();
        params.setPrdId("1001");
        params.setKuaiShouAppId("500100");
        // 自然量用户：启动时不预先初始化广告源，快手 SDK 在第一次加载时才启动
        params.setForceNatureUser(true);
        q.init(RuntimeEnvironment.getApplication(), params);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void a_loadBeforeTheSdkHasStartedFailsOverThenLoadsOnceStarted() throws Exception {
        position("ks_start", item("9001", 1, 1, 0), item("9002", 1, 2, 0));
        Recorder recorder = new Recorder();
        AdWorker worker = worker("ks_start", recorder);
        worker.load();
        waitFor(() -> !recorder.events.isEmpty());
        assertEquals("onAdFailed", recorder.events.get(0));
        assertTrue(worker.allAdLoaderLoadError());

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
            String position = "ks_type_" + type;
            position(position, item("70" + type, type, 1, 0));
            Recorder recorder = new Recorder();
            AdWorker worker = worker(position, recorder);
            worker.load();
            waitFor(() -> !recorder.events.isEmpty());
            assertEquals("type " + type + " " + recorder.failMessage, "onAdLoaded", recorder.events.get(0));

            recorder.events.clear();
            worker.show(activity);
            String expected = (String) row[1];
            waitFor(() -> String.join(",", recorder.events).equals(expected));
            assertEquals("type " + type, expected, String.join(",", recorder.events));
        }
    }

    @Test
    public void c_biddingLoadReportsTheImpressionAndTakesTheBidPrice() throws Exception {
        position("ks_bid", item("8010", 10, 1, 5));
        Recorder recorder = new Recorder();
        AdWorker worker = worker("ks_bid", recorder);
        worker.load();
        waitFor(() -> !recorder.events.isEmpty());
        assertEquals(recorder.failMessage, "onAdLoaded", recorder.events.get(0));
        assertEquals(1, impressions.size());
        JSONObject body = new JSONObject(impressions.get(0));
        assertEquals("8010", body.getJSONArray("adImpInfo").getJSONObject(0).getString("posId"));
        assertTrue(body.getString("sdkToken").length() > 0);
        assertEquals(8.5, worker.getSucceedLoader().getEcpm(), 0.001);
    }

    private void position(String position, JSONObject... items) throws Exception {
        JSONArray adConfig = new JSONArray();
        JSONArray bidConfigs = new JSONArray();
        for (JSONObject item : items) {
            (item.getInt("property") == 5 ? bidConfigs : adConfig).put(item);
        }
        configs.put(position, new JSONObject().put("stgId", "stg").put("adConfig", adConfig).put("bidConfigs", bidConfigs));
    }

    private static JSONObject item(String adId, int adType, int priorityS, int property) throws Exception {
        return new JSONObject().put("adPlatform", "").put("adId", adId).put("adType", adType)
                .put("priorityS", priorityS).put("weightL", 1).put("property", property);
    }

    private AdWorker worker(String position, Recorder recorder) {
        container.removeAllViews();
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(container);
        return new AdWorker(activity, new TaggedStringPair(position), params, recorder);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static class Recorder extends SimpleAdListener {
        final List<String> events = new ArrayList<>();
        String failMessage;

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
        public void onRewardFinish() {
            events.add("onRewardFinish");
        }

        @Override
        public void onStimulateSuccess() {
            events.add("onStimulateSuccess");
        }

        @Override
        public void onSkippedVideo() {
            events.add("onSkippedVideo");
        }
    }
}
