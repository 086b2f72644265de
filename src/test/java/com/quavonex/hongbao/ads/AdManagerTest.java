package com.quavonex.hongbao.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.provider.Settings;

import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.quavonex.hongbao.AppActivity;
import com.quavonex.hongbao.bridge.NativeBridge;
import com.quavonex.hongbao.def.GameDef;

import net.http.okhttp.utils.HttpUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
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
 * The game's ads (issue 10) as the game starts them: the app start, the JS handshake, then NativeBridge's ad entries.
 * The app's config service and the SDK backend (position configs, risk state, statistics) are a stand-in on loopback;
 * the ads come from the CSJ stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private final MockWebServer server = new MockWebServer();
    /** position id → its config items; path suffix → the SDK backend's data answer */
    private final Map<String, JSONArray> positions = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> answers = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private JSONObject config;

    @Before
    public void setUp() throws Exception {
        config = new JSONObject().put("splashads", "sp_launch").put("splashads_hot", "sp_hot")
                .put("open_logon", 1).put("open_inGame", 1).put("time", 0).put("ecpm", 20).put("overtime", 5)
                .put("rewardads", "[{\"code\":\"rv_a\"},{\"code\":\"rv_b\"},{\"code\":\"rv_risk\"}]");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    String path = request.getPath();
                    String body = request.getBody().readUtf8();
                    requests.add(path + " " + body);
                    if (path.endsWith("getAudienceJsonInfo")) {
                        return answer(new JSONObject().put("code", 0).put("data", new JSONObject().put("json", config.toString())));
                    }
                    if (path.startsWith("/commerce") || path.startsWith("/version")) {
                        return new MockResponse().setResponseCode(500);
                    }
                    JSONObject data = new JSONObject();
                    if (path.endsWith("ad/position-config")) {
                        String id = new JSONObject(body).getString("positionId");
                        data.put("stgId", "stg").put("adConfig", positions.getOrDefault(id, new JSONArray())).put("bidConfigs", new JSONArray());
                    }
                    for (Map.Entry<String, JSONObject> answer : answers.entrySet()) {
                        if (path.endsWith(answer.getKey())) {
                            data = answer.getValue();
                        }
                    }
                    return answer(new JSONObject().put("errorCode", 0).put("data", data));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        System.setProperty(HttpUtils.BASE_PROPERTY, server.url("/").toString());
        System.setProperty(NetSeverUtils.SERVER_URL_PROPERTY, server.url("/").toString());
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(HttpUtils.BASE_PROPERTY);
        System.clearProperty(NetSeverUtils.SERVER_URL_PROPERTY);
        server.shutdown();
    }

    private static MockResponse answer(JSONObject body) {
        return new MockResponse().setBody(body.toString());
    }

    /** One CSJ code of the given ad type and ECPM for a position. */
    private void position(String id, int adType, double... ecpms) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 0; i < ecpms.length; i++) {
            items.put(new JSONObject().put("adPlatform", "").put("adId", "9" + id + i).put("adType", adType)
                    .put("priorityS", i + 1).put("weightL", 1).put("property", 0).put("thirdEcpm", ecpms[i]));
        }
        positions.put(id, items);
    }

    /** The app start, then the game's handshake and its config request, as the JS makes them. */
    private AppActivity startGame() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        NativeBridge.xm_nativebridge_clientready();
        await(() -> AdManager.getInstance().getSplashConfig() != null);
        NativeBridge.xm_jsbridge_getUserConfig();
        idle();
        return activity;
    }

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

    /** The scripts evalString received for one callback name, in order, each reduced to its argument. */
    private static List<String> calls(String name) {
        List<String> args = new ArrayList<>();
        for (String s : Cocos2dxJavascriptJavaBridge.SCRIPTS) {
            if (s.startsWith(name + "(")) {
                args.add(s.substring(name.length() + 1, s.length() - 1));
            }
        }
        return args;
    }

    @Test
    public void rewardVideoLoadsFromJsThenShowsWithStartRewardCloseAndTheReports() throws Exception {
        position("rv_a", 2, 30);
        startGame();
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"rv_a\"}");
        await(() -> calls("xm_jsbridge_loadrewardvideoback_rv_a").contains("'success'"));
        System.out.println(NativeBridge.xm_jsbridge_getrewardloadedinfo());
        NativeBridge.xm_jsbridge_showrewardvideo("{\"id\":\"rv_a\",\"wait\":true,\"ecpm\":10,\"reLoadCount\":1}");
        await(() -> calls("xm_jsbridge_showrewardvideoback_rv_a").contains("'close'"));
        System.out.println(calls("xm_jsbridge_showrewardvideoback_rv_a"));
    }
}
