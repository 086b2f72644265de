package com.obraren.sceneadsdk.baiducore;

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
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.obraren.sceneadsdk.adcore.core.q;
import com.obraren.sceneadsdk.base.common.model.TaggedStringPair;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * 百度广告经 AdWorker 加载与展示（百度 SDK 为 stubs/ 里的替身，SDK 后台为 MockWebServer）
 */
@RunWith(RobolectricTestRunner.class)
// SourceManager 每个沙箱只建一次，各广告源又都登记在同一个（被隐藏的）key 下，所以本类用自己的沙箱
// （instrumentedPackages 让沙箱的 key 与默认的不同）
@Config(application = Application.class, instrumentedPackages = "com.obraren.sceneadsdk.baiducore")
public class BaiduAdsTest {

    private final Map<String, JSONObject> configs = new HashMap<>();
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
        params.setBaiduAppId("bd500100");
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
    public void eachAdTypeLoadsAndShowsWithItsCallbacks() throws Exception {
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
            String position = "bd_type_" + type;
            position(position, item("bd" + type, type, 1));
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
    public void theDeprecatedTypesFailOverToTheNextLoader() throws Exception {
        for (int type : new int[]{7, 9}) {
            String position = "bd_over_" + type;
            position(position, item("bd_dep" + type, type, 1), item("bd_next" + type, 14, 2));
            Recorder recorder = new Recorder();
            AdWorker worker = worker(position, recorder);
            worker.load();
            waitFor(() -> !recorder.events.isEmpty());
            assertEquals("type " + type + " " + recorder.failMessage, Arrays.asList("onAdLoaded"), recorder.events);
            assertEquals("bd_next" + type, worker.getSucceedLoader().getPositionId());
        }
    }

    @Test
    public void aNativeBannerShownWithoutAContainerReportsAShowFailure() throws Exception {
        position("bd_banner_nobox", item("bd5", 5, 1));
        Recorder recorder = new Recorder();
        AdWorker worker = new AdWorker(activity, new TaggedStringPair("bd_banner_nobox"), new AdWorkerParams(), recorder);
        worker.load();
        waitFor(() -> !recorder.events.isEmpty());
        assertEquals(recorder.failMessage, "onAdLoaded", recorder.events.get(0));

        recorder.events.clear();
        worker.show(activity);
        waitFor(() -> !recorder.events.isEmpty());
        assertEquals(Arrays.asList("onAdShowFailed"), recorder.events);
    }

    private void position(String position, JSONObject... items) throws Exception {
        configs.put(position, new JSONObject().put("stgId", "stg").put("adConfig", new JSONArray(Arrays.asList(items)))
                .put("bidConfigs", new JSONArray()));
    }

    private static JSONObject item(String adId, int adType, int priorityS) throws Exception {
        return new JSONObject().put("adPlatform", "").put("adId", adId).put("adType", adType)
                .put("priorityS", priorityS).put("weightL", 1);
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

        @Override
        public void onAdShowFailed(ErrorInfo errorInfo) {
            events.add("onAdShowFailed");
        }
    }
}
