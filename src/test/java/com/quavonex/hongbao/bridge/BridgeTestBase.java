/*
 * Provides shared setup for bridge tests. A MockWebServer, started once per class, answers each
 * path from the answers map, fails unset /commerce and /version paths with 500, gives every other
 * path SDK_ANSWER, and records each request. resetRun clears JsBridge's singleton and the shared
 * maps before every test. A subclass fills answers and configDelay, calls startGame, then reads
 * results through script, request and reported, which poll via await, and count, which checks at
 * once. jsArg decodes a callback's single-quoted argument, and installWeChat registers a package
 * in Robolectric's package manager.
 */
package com.quavonex.hongbao.bridge;

import static org.junit.Assert.fail;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;

import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.statistics.cache.repository.Stat;
import com.obraren.sceneadsdk.statistics.dispatch.BufferedStatistics;
import com.quavonex.hongbao.AppActivity;
import com.quavonex.hongbao.bridge2.JsBridge;

import net.http.okhttp.utils.HttpUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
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

/** Starts the app with its services (and the SDK's backend) answered by a stand-in on loopback, then plays the game's JS calls. */
public abstract class BridgeTestBase {
    /**
     * These paths are matched exactly against getPath(), so the same path with a query string
     * would not match.
     */
    static final String CONFIG = "/commerce_developer_service/api/audience/getAudienceJsonInfo";
    static final String GROUP = "/commerce_grouping_service/api/ad/group/experiment_mark";
    static final String INDICATOR = "/commerce_developer_service/api/indicator/queryIndicator";
    static final String VERSION = "/version/config.json";

    /** Answer for a path that fails with a server error. */
    static final String FAIL = "<fail>";
    /** What the SDK's own backend (device activation, statistics) is answered with. */
    static final String SDK_ANSWER = "{\"errorCode\":0,\"data\":{}}";

    /**
     * Created anew in startServer for each class. It is static so the dispatcher and the helpers
     * share it.
     */
    static MockWebServer server;
    /** path → answer body; the app's other service paths fail, the SDK's get SDK_ANSWER. */
    static final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Stores whole RecordedRequest objects. request() reads their bodies through clone(), so the
     * same request can be searched more than once.
     */
    static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /** How long the config service takes to answer, in ms. */
    static volatile long configDelay;
    /**
     * The controller from the last startGame, left for subclasses to drive later lifecycle steps.
     */
    ActivityController<AppActivity> controller;

    /** Before the app starts, so that the SDK's device activation at the start also reaches the stand-in. */
    @BeforeClass
    public static void startServer() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                // An explicit answer always wins. Otherwise the path's prefix picks the default:
                // an unset CONFIG path fails, and an SDK statistics path gets errorCode 0.
                String body = answers.getOrDefault(path, path.startsWith("/commerce") || path.startsWith("/version") ? FAIL : SDK_ANSWER);
                MockResponse response = FAIL.equals(body) ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
                // Only the CONFIG path is delayed, by configDelay ms. The delay is read on each
                // request, so a test sets it before starting the app.
                return response.setHeadersDelay(path.equals(CONFIG) ? configDelay : 0, TimeUnit.MILLISECONDS);
            }
        });
        server.start();
        // Set after start, because url needs the bound port. The app's HTTP base and the SDK's
        // server URL both resolve to this server.
        System.setProperty(HttpUtils.BASE_PROPERTY, server.url("/").toString());
        System.setProperty(NetSeverUtils.SERVER_URL_PROPERTY, server.url("/").toString());
    }

    @AfterClass
    public static void stopServer() throws IOException {
        System.clearProperty(HttpUtils.BASE_PROPERTY);
        System.clearProperty(NetSeverUtils.SERVER_URL_PROPERTY);
        server.shutdown();
    }

    /** Each test starts the app as a new process would: the JS bridge has fetched no config yet. */
    @Before
    public void resetRun() throws ReflectiveOperationException {
        // Nulls JsBridge's static instance, so the next getInstance starts with no fetched config.
        java.lang.reflect.Field bridge = JsBridge.class.getDeclaredField("instance");
        bridge.setAccessible(true);
        bridge.set(null, null);
        configDelay = 0;
        // Cleared before each test, unlike the server itself, so answers and recorded requests
        // never carry from one test to the next.
        answers.clear();
        requests.clear();
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
    }

    /** The app's start, then the game's handshake. */
    AppActivity startGame() {
        // setup takes the activity through create, start, resume and visible before the handshake.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        NativeBridge.xm_nativebridge_clientready();
        // Runs main-looper tasks already due, such as those the handshake posted. Network answers
        // may still be on their way.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Idles the looper before each check and polls for 5 s. On timeout it fails without printing
     * the scripts.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The first script evalString received that starts with prefix. */
    static String script(String prefix) {
        // A one-element array lets the lambda return its find, since lambdas capture only
        // effectively final locals. The first match in arrival order is kept.
        String[] found = new String[1];
        await(() -> {
            for (String s : Cocos2dxJavascriptJavaBridge.SCRIPTS) {
                if (s.startsWith(prefix)) {
                    found[0] = s;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The first request to path whose body holds text. */
    RecordedRequest request(String path, String text) {
        RecordedRequest[] found = new RecordedRequest[1];
        await(() -> {
            for (RecordedRequest r : requests) {
                // clone() reads a copy of the body, so the recorded buffer stays intact for later
                // searches.
                if (r.getPath().equals(path) && r.getBody().clone().readUtf8().contains(text)) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    long count(String path) {
        // Counts without waiting, so the result covers only requests already recorded.
        return requests.stream().filter(r -> r.getPath().equals(path)).count();
    }

    /** The content of the last event named name that reached the SDK's statistics sink (its cache until a flush). */
    @SuppressWarnings("unchecked")
    static String reported(String name) {
        String[] found = new String[1];
        await(() -> {
            try {
                // Takes the same reflective route as elsewhere: BufferedStatistics' delegate, then
                // its cache list.
                Object sink = field(BufferedStatistics.getInstance(RuntimeEnvironment.getApplication()), "delegate");
                // Copying can race the SDK thread as it writes the cache. A
                // ConcurrentModificationException or reflection error makes this poll return
                // false, and a lasting failure ends in await's timeout.
                for (Stat stat : new ArrayList<>((List<Stat>) field(sink, "cache"))) {
                    if (name.equals(stat.eventName)) {
                        // Keeps overwriting, so the last event of that name wins.
                        found[0] = stat.content;
                    }
                }
            } catch (ReflectiveOperationException | ConcurrentModificationException e) {
                return false;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The single-quoted argument of a script, read as JavaScript reads the literal. */
    static String jsArg(String script) {
        // Takes the text between the first "('" and the last "')". A backslash yields the next
        // character, with n and r mapped to newline and carriage return, so the script f('a\'b')
        // yields a'b.
        String literal = script.substring(script.indexOf("('") + 2, script.lastIndexOf("')"));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c == '\\') {
                char n = literal.charAt(++i);
                sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else if (c == '\'' || c == '\n') {
                throw new AssertionError("literal breaks at " + i + ": " + literal);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    static Intent nextStarted() {
        // Returns the next intent the app started, or null when there is none.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The WeChat app is the missing host: a stand-in package that carries WeChat's public signing certificate. */
    public static void installWeChat() throws Exception {
        // Reads WX_APP_SIGNATURE from the SDK class by name, so the installed package's signature
        // equals the value that class holds.
        java.lang.reflect.Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) f.get(null))};
        // Installs the package into Robolectric's package manager, so lookups of com.tencent.mm
        // find it with that signature.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }
}
