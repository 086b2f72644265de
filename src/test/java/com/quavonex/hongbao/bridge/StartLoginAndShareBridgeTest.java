/*
 * Tests game start and the handshake, user config fetching, A/B groups, login, the clipboard and
 * QR sharing through the bridge. Most tests use startGame from BridgeTestBase, but two build
 * AppActivity themselves and wait until the fetched config is stored, so later calls see the
 * server's config. Server answers are set before the call that triggers a request, and replies to
 * the game are read back as scripts. The WeChat user is passed in through a JVM-wide system
 * property, which is cleared after every test.
 */
package com.quavonex.hongbao.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obraren.sceneadsdk.deviceActivate.DeviceActivator;
import com.obraren.sceneadsdk.wxlogin.WxSignInService;
import com.quavonex.hongbao.AppActivity;
import com.quavonex.hongbao.bridge2.JsBridge;
import com.quavonex.hongbao.def.GameDef;
import com.quavonex.hongbao.keeplive.KeepLiveService;
import com.quavonex.hongbao.utils.CommonUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.RecordedRequest;

/** Start and handshake, game facts and user config, A/B group, login, clipboard and QR share. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginAndShareBridgeTest extends BridgeTestBase {

    /**
     * Wraps the config as a string under data.json inside a code-0 envelope, the shape the config
     * fetch is answered with.
     */
    private void answerConfig(JSONObject config) throws Exception {
        answers.put(CONFIG, new JSONObject().put("code", 0).put("data", new JSONObject().put("json", config.toString())).toString());
    }

    /**
     * System properties belong to the whole JVM, so a signed-in user left here would carry into
     * later tests.
     */
    @After
    public void signOut() {
        System.clearProperty(WxSignInService.USER_PROPERTY);
    }

    @Test
    public void startSignsConfigRequestAndHandshakeAnswersWithGameFacts() throws Exception {
        answerConfig(new JSONObject().put("Privacy_no_ad", "1"));
        controllerStartAndFetch();
        JSONObject signed = new JSONObject(request(CONFIG, "\"signature\"").getBody().readUtf8()).getJSONObject("data");
        // Recomputes the signature: HMAC-SHA1 keyed with GameDef.sk over
        // "prdId=…&deviceId=…&timestamp=…" in exactly that order, written as two uppercase hex
        // digits per byte (a byte 0x0a gives "0A"). Any other field order or letter case gives a
        // different string.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(GameDef.sk.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(("prdId=" + signed.getString("prdId") + "&deviceId=" + signed.getString("deviceId")
                + "&timestamp=" + signed.getLong("timestamp")).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        assertEquals(hex.toString(), signed.getString("signature"));

        NativeBridge.xm_nativebridge_clientready();
        // The handshake reply carries the game facts as a JSON argument.
        JSONObject facts = jsonArg(script("xm_jsbridge_clientreadyback('"));
        assertEquals("20001", facts.getString("gameid"));
        assertEquals("official", facts.getString("channelCode"));
        assertTrue(facts.getBoolean("isShowStoreGame"));
        assertTrue(facts.has("deviceId"));

        // Pausing the activity tells the game with onpause and starts KeepLiveService.
        controller.pause();
        script("xm_jsbridge_onpause()");
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(KeepLiveService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void handshakeBeforeDeviceActivationIsAnsweredOnceActivationCompletes() throws Exception {
        // While "/" answers FAIL, the start below gets no handshake reply. Removing that answer
        // before activate lets the activation complete.
        answers.put("/", FAIL);
        long settled = System.currentTimeMillis() + 500;
        // Waits half a second before the flag is reset, so earlier start-up work can settle first.
        await(() -> System.currentTimeMillis() > settled);
        // The private activated flag is set back to false by reflection, so the singleton behaves
        // like a device that is not yet activated.
        java.lang.reflect.Field activated = DeviceActivator.class.getDeclaredField("activated");
        activated.setAccessible(true);
        activated.set(DeviceActivator.getInstance(), false);
        startGame();
        // No script at all has reached the game yet, so the handshake is being held back.
        assertEquals("[]", Cocos2dxJavascriptJavaBridge.SCRIPTS.toString());
        answers.remove("/");
        DeviceActivator.getInstance().activate(RuntimeEnvironment.getApplication());
        // Activation completing sends the held-back handshake reply.
        assertEquals("20001", jsonArg(script("xm_jsbridge_clientreadyback('")).getString("gameid"));
    }

    /**
     * Builds AppActivity directly instead of using startGame, and waits until a fetched config has
     * been stored under USER_CONFIG_DATA.
     */
    private void controllerStartAndFetch() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        await(() -> !CommonUtils.getData("USER_CONFIG_DATA", "").isEmpty());
    }

    private static JSONObject jsonArg(String script) throws Exception {
        return new JSONObject(jsArg(script));
    }

    @Test
    public void factsAreStoredAndUserConfigIsAnsweredWhenFetched() throws Exception {
        answerConfig(new JSONObject().put("rewardads", "[{\"code\":\"r1\"}]"));
        controllerStartAndFetch();
        NativeBridge.xm_nativebridge_clientready();
        // The loginDayCount command stores its param, 4, in GameDef.loginDayCount.
        NativeBridge.xm_jsbridge_callbridge("{\"cmd\":\"loginDayCount\",\"param\":4}");
        // The direct call returns the command name as its answer, and the cashverify callback
        // script follows later.
        assertEquals("cashverify", NativeBridge.xm_jsbridge_callbridgedirect("{\"cmd\":\"cashverify\"}"));
        NativeBridge.xm_jsbridge_getUserConfig();
        String back = script("xm_jsbridge_userConfigBack(");
        assertTrue(back.contains("\"rewardads\""));
        assertEquals(4, GameDef.loginDayCount);
        script("xm_jsbridge_callbridgeback_cashverify()");

        // A failed refetch still runs its callback but keeps the stored config. SCRIPTS is cleared
        // so the check below must find a fresh reply.
        answers.put(CONFIG, FAIL);
        boolean[] fetched = {false};
        JsBridge.getInstance().fetchConfig(() -> fetched[0] = true);
        await(() -> fetched[0]);
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        NativeBridge.xm_jsbridge_getUserConfig();
        assertTrue(script("xm_jsbridge_userConfigBack(").contains("\"rewardads\""));
    }

    @Test
    public void abTestGroupIsAskedSignedCachedAndZeroOnBadAnswers() throws Exception {
        answers.put(GROUP, "{\"code\":0,\"success\":true,\"data\":{\"experimentId\":\"501\",\"markNum\":3,\"status\":true}}");
        startGame();
        NativeBridge.xm_jsbridge_getABTestGroup("501");
        script("xm_jsbridge_getabtestgroupback_501(3)");
        RecordedRequest group = request(GROUP, "\"experimentId\":\"501\"");
        // The signature for the group request travels in the Authorization header, not in the
        // body.
        assertTrue(group.getHeader("Authorization").contains("\"signature\""));
        NativeBridge.xm_jsbridge_getABTestGroup("501");
        // Both answers are the same script, so the test waits for a second copy instead of a first
        // match. Only one server request is made, which shows the group is cached.
        await(() -> scriptCount("xm_jsbridge_getabtestgroupback_501(3)") == 2);
        assertEquals(1, count(GROUP));

        // An answer without data, a failed request, and a non-JSON body each give group 0.
        answers.put(GROUP, "{\"code\":0}");
        NativeBridge.xm_jsbridge_getABTestGroup("502");
        script("xm_jsbridge_getabtestgroupback_502(0)");
        answers.put(GROUP, FAIL);
        NativeBridge.xm_jsbridge_getABTestGroup("503");
        script("xm_jsbridge_getabtestgroupback_503(0)");
        answers.put(GROUP, "<html>busy</html>");
        NativeBridge.xm_jsbridge_getABTestGroup("504");
        script("xm_jsbridge_getabtestgroupback_504(0)");
    }

    /**
     * Counts scripts that equal the given text exactly, not ones that only start with it.
     */
    private static long scriptCount(String script) {
        return Cocos2dxJavascriptJavaBridge.SCRIPTS.stream().filter(script::equals).count();
    }

    @Test
    public void loginCompletesWithSignedInUserThenTouristWhenSignInFails() throws Exception {
        startGame();
        // a device without Wi-Fi
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // The signed-in user comes from this property. The quotes and apostrophe in the nickname
        // check that it survives being passed inside a single-quoted script argument.
        System.setProperty(WxSignInService.USER_PROPERTY,
                "{\"openId\":\"o-7\",\"unionId\":\"u-7\",\"resultCode\":1,\"userInfo\":{\"nickName\":\"Ann \\\"A\\\" O'Neil\"}}");
        NativeBridge.xm_jsbridge_loginplatform("");
        JSONObject user = jsonArg(script("xm_jsbridge_logincomplete('"));
        assertEquals("o-7", user.getString("openId"));
        assertEquals("Ann \"A\" O'Neil", user.getJSONObject("userInfo").getString("nickName"));
        // A successful login also sends an indicator request containing "11002".
        request(INDICATOR, "\"11002\"");

        NativeBridge.xm_jsbridge_logout();
        // Logout reports a click count of 1.
        assertEquals("{\"click\":1}", reported("logout"));
        // With no user property set, sign-in fails and login still completes, as a tourist named
        // 游客 with resultCode 1.
        System.clearProperty(WxSignInService.USER_PROPERTY);
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        NativeBridge.xm_jsbridge_loginplatform("");
        JSONObject tourist = jsonArg(script("xm_jsbridge_logincomplete('"));
        assertEquals("游客", tourist.getJSONObject("userInfo").getString("nickName"));
        assertEquals(1, tourist.getInt("resultCode"));

        NativeBridge.xm_jsbridge_loginByXmSDK();
        // Logging in through loginByXmSDK answers with the fail callback.
        script("xm_jsbridge_loginfail()");
    }

    @Test
    public void clipboardRoundTripKeepsQuotesAndQrShareReachesWeChat() throws Exception {
        installWeChat();
        startGame();
        // The apostrophe, the quotes and the trailing backslash must all come back unchanged from
        // the clipboard read. Setting the clipboard answers success and then complete.
        NativeBridge.xm_jsbridge_setclipboarddata("it's a \"gift\"\\");
        script("xm_jsbridge_clipback('success')");
        script("xm_jsbridge_clipback('complete')");
        NativeBridge.xm_jsbridge_getClipboardContent();
        assertEquals("it's a \"gift\"\\", jsArg(script("xm_jsbridge_getClipboardBack(")));

        NativeBridge.xm_jsbridge_sharewithqr("{\"qrcodeUrl\":\"https://game.example/i?u=7\",\"platform\":\"wx\",\"query\":\"code 7\"}");
        Intent[] sent = new Intent[1];
        // Polls until an intent addressed to the WeChat package is taken.
        await(() -> {
            Intent i = nextStarted();
            if (i != null && i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) {
                sent[0] = i;
            }
            return sent[0] != null;
        });
        // Scene 0 and non-empty image data show that the QR image was sent to WeChat.
        assertEquals(0, sent[0].getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(sent[0].getByteArrayExtra("_wximageobject_imageData").length > 0);
    }

    @Test
    public void gameEventsReachTheSdkStatistics() {
        startGame();
        NativeBridge.xm_jsbridge_reportEvent_ShenCe("level_up", "{\"level\":3}");
        assertEquals("{\"level\":3}", reported("level_up"));
        // Parameters that are not JSON are reported as an empty object.
        NativeBridge.xm_jsbridge_reportEvent_ShenCe("level_down", "not json");
        assertEquals("{}", reported("level_down"));
    }
}
