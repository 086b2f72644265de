/*
 * Plays a scripted session through NativeBridge as the game's JavaScript would, printing what each
 * call does instead of asserting. A MockWebServer started before the class answers the app's and
 * the SDK's requests: position configs are built per position, and everything else comes from
 * ANSWERS by exact path. Both base-URL properties point at this server. play runs one call, lets
 * the main looper settle, then prints any started activities and services and any new toast. The
 * session ends by sending the activity to the background and counting the scripts passed to
 * evalString.
 */
package com.quavonex.hongbao;

import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.wxlogin.WxSignInService;
import com.quavonex.hongbao.bridge.BridgeTestBase;
import com.quavonex.hongbao.bridge.NativeBridge;
import com.quavonex.hongbao.def.GameDef;
import com.quavonex.hongbao.view.BannerHolder;

import net.http.okhttp.utils.HttpUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Does the engine's part for the README's run command: launches AppActivity from the manifest, then plays
 * the game's JavaScript calls to NativeBridge, printing what the app sends back through evalString.
 * The app's services (config, A/B grouping, risk indicators, version file, download) and the SDK's backend are answered
 * by a stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {

    /**
     * Maps an exact request path to a raw reply body; any other path gets errorCode 0 with empty
     * data. The layered escaping embeds JSON text inside JSON strings: the audience reply's
     * data.json is itself JSON, and its rewardads field is JSON again.
     */
    private static final Map<String, String> ANSWERS = new HashMap<>();
    /**
     * The last toast already printed. play prints only when the latest toast is a different
     * object.
     */
    private static Toast shownToast;

    static {
        // This config names the splash positions sp_launch and sp_game, the reward codes r1 and
        // rv_game, and open_logon 1, all of which play relies on below.
        ANSWERS.put("/commerce_developer_service/api/audience/getAudienceJsonInfo",
                "{\"code\":0,\"data\":{\"json\":\"{\\\"Privacy_no_ad\\\":\\\"0\\\",\\\"rewardads\\\":\\\"[{\\\\\\\"code\\\\\\\":\\\\\\\"r1\\\\\\\"},{\\\\\\\"code\\\\\\\":\\\\\\\"rv_game\\\\\\\"}]\\\",\\\"shumeng_switch\\\":\\\"0\\\",\\\"splashads\\\":\\\"sp_launch\\\",\\\"splashads_hot\\\":\\\"sp_game\\\",\\\"open_logon\\\":1,\\\"open_inGame\\\":1,\\\"time\\\":0,\\\"ecpm\\\":20,\\\"overtime\\\":5}\"}}");
        ANSWERS.put("/commerce_grouping_service/api/ad/group/experiment_mark",
                "{\"code\":0,\"success\":true,\"data\":{\"experimentId\":\"501\",\"markNum\":2,\"status\":true}}");
        ANSWERS.put("/commerce_developer_service/api/indicator/queryIndicator",
                "{\"code\":0,\"success\":true,\"data\":[{\"indicatorCode\":\"11001\",\"indicatorValue\":\"0\"},{\"indicatorCode\":\"11006\",\"indicatorValue\":\"1\"}]}");
        ANSWERS.put("/version/config.json",
                "{\"update\":{\"gameid\":\"20001\",\"versionCode\":2,\"packageName\":\"com.quavonex.rrccy\",\"isForceUpdate\":\"0\"}}");
        ANSWERS.put("/game.apk", "apk bytes");
        // rewardVideoLimitCount 1 is the daily limit the reward video call in play refers to when
        // the preload after closing is refused.
        ANSWERS.put("/risk/userState", "{\"errorCode\":0,\"data\":{\"strategyId\":\"st-7\",\"riskLevel\":\"high\",\"totalScore\":80,"
                + "\"isBlack\":false,\"isWhite\":false,\"rewardVideoLimitCount\":1}}");
    }

    private static MockWebServer server;

    /** Before the app starts: the SDK's device activation at the start goes to the stand-in too. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        // Shared by the whole class, so every request from the application's start until the end
        // of play reaches this one server.
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                System.out.println("stand-in server: " + request.getMethod() + " " + request.getPath());
                // Config requests are answered per positionId. Other paths need an exact match,
                // and since getPath includes any query string, a path with a query falls through
                // to the default reply.
                if (request.getPath().endsWith("ad/position-config")) {
                    return new MockResponse().setBody(positionConfig(request.getBody().readUtf8()));
                }
                return new MockResponse().setBody(ANSWERS.getOrDefault(request.getPath(), "{\"errorCode\":0,\"data\":{}}"));
            }
        });
        server.start();
        // Both base-URL properties are set, so the app's own services and the SDK backend are
        // answered by the same dispatcher.
        System.setProperty(HttpUtils.BASE_PROPERTY, server.url("/").toString());
        System.setProperty(NetSeverUtils.SERVER_URL_PROPERTY, server.url("/").toString());
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        // Cleared so that later test classes in the same JVM do not pick up the URL of a server
        // that has been shut down.
        System.clearProperty(HttpUtils.BASE_PROPERTY);
        System.clearProperty(NetSeverUtils.SERVER_URL_PROPERTY);
        server.shutdown();
    }

    @Test
    public void play() throws Exception {
        // Gives the app a fixed ANDROID_ID to read.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        System.out.println("start: application " + QuavonexApplication.instance.getClass().getName());
        // Set before setup, so the launch path already sees a non-natural channel.
        GameDef.isNatureChannel = false;
        System.out.println("start: a bought-traffic user (the channel setting says natural; splash ads show only to bought traffic)");
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        System.out.println("start: " + activity.getClass().getName() + " resumed, instance set: " + (AppActivity.instance == activity));
        // Lets the launch fetch its config and run the splash before the banner container is
        // inspected.
        settle();
        System.out.println("  launch splash (config splashads, open_logon 1): banner container "
                + adViews(BannerHolder.getInstance().getContainer()));

        // clientready is played first, before any other bridge call.
        play("xm_nativebridge_clientready()", NativeBridge::xm_nativebridge_clientready);
        play("xm_jsbridge_callbridge({cmd:'isNewPlayer',param:true})", () -> NativeBridge.xm_jsbridge_callbridge("{\"cmd\":\"isNewPlayer\",\"param\":true}"));
        play("xm_jsbridge_callbridgedirect({cmd:'cashverify'})", () -> System.out.println("  returned " + NativeBridge.xm_jsbridge_callbridgedirect("{\"cmd\":\"cashverify\"}")));
        play("xm_jsbridge_getUserConfig()", NativeBridge::xm_jsbridge_getUserConfig);
        play("xm_jsbridge_getABTestGroup('501')", () -> NativeBridge.xm_jsbridge_getABTestGroup("501"));
        // The sign-in service returns this user while the property is set. It is cleared before
        // loginByXmSDK, so that call gets no user.
        System.setProperty(WxSignInService.USER_PROPERTY, "{\"openId\":\"o-1\",\"unionId\":\"u-1\",\"resultCode\":1,\"userInfo\":{\"nickName\":\"Player \\\"One\\\"\"}}");
        play("xm_jsbridge_loginplatform('') (sign-in stand-in gives a user)", () -> NativeBridge.xm_jsbridge_loginplatform(""));
        play("xm_jsbridge_enterGame()", NativeBridge::xm_jsbridge_enterGame);
        play("xm_jsbridge_logout()", NativeBridge::xm_jsbridge_logout);
        System.clearProperty(WxSignInService.USER_PROPERTY);
        play("xm_jsbridge_loginByXmSDK() (sign-in stand-in gives no user)", NativeBridge::xm_jsbridge_loginByXmSDK);
        // The text holds both kinds of quote, so the read-back on the next line shows how they
        // survive the round trip.
        play("xm_jsbridge_setclipboarddata(\"it's \\\"mine\\\"\")", () -> NativeBridge.xm_jsbridge_setclipboarddata("it's \"mine\""));
        play("xm_jsbridge_getClipboardContent()", NativeBridge::xm_jsbridge_getClipboardContent);
        // Called before the share, so the share finds the package installed.
        BridgeTestBase.installWeChat();
        play("xm_jsbridge_sharewithqr({platform:'wx',...}) (a stand-in WeChat package is installed)", () -> NativeBridge.xm_jsbridge_sharewithqr(
                "{\"qrcodeUrl\":\"https://game.example/i?u=1\",\"platform\":\"wx\",\"query\":\"code 1\"}"));
        play("xm_jsbridge_reportEvent_ShenCe('level_up', '{level:3}')", () -> NativeBridge.xm_jsbridge_reportEvent_ShenCe("level_up", "{\"level\":3}"));
        play("xm_jsbridge_checkIsAdUser / DevelepMode / HaveSim / ShumengDangerUser", () -> System.out.println("  returned "
                + NativeBridge.xm_jsbridge_checkIsAdUser() + " / " + NativeBridge.xm_jsbridge_checkIsDevelepMode() + " / "
                + NativeBridge.xm_jsbridge_checkIsHaveSim() + " / " + NativeBridge.xm_jsbridge_checkIsShumengDangerUser()));
        play("xm_jsbridge_checkAppIsInstall('com.quavonex.rrccy')", () -> System.out.println("  returned " + NativeBridge.xm_jsbridge_checkAppIsInstall("com.quavonex.rrccy")));
        play("xm_jsbridge_checkappinstall({index:1,...})", () -> NativeBridge.xm_jsbridge_checkappinstall("{\"index\":1,\"pkgnamelist\":\"com.quavonex.rrccy,com.none\"}"));
        play("xm_jsbridge_getPackInfo('')", () -> System.out.println("  returned " + NativeBridge.xm_jsbridge_getPackInfo("")));
        play("xm_jsbridge_getdownloadapkinfo('0')", () -> System.out.println("  returned " + NativeBridge.xm_jsbridge_getdownloadapkinfo("0")));
        // The download url points at /game.apk on this server, which answers with a short text
        // body instead of an APK.
        play("xm_jsbridge_downloadgame({appid:'com.other.game',...})", () -> NativeBridge.xm_jsbridge_downloadgame(
                "{\"download_url\":\"" + server.url("/game.apk") + "\",\"appid\":\"com.other.game\",\"title\":\"Other\"}"));
        play("xm_jsbridge_jumpotherapp({appid:'com.none'})", () -> NativeBridge.xm_jsbridge_jumpotherapp("{\"appid\":\"com.none\"}"));
        play("xm_jsbridge_vibrate('1')", () -> NativeBridge.xm_jsbridge_vibrate("1"));
        play("xm_jsbridge_getUserCity()", () -> System.out.println("  returned " + NativeBridge.xm_jsbridge_getUserCity()));
        play("xm_jsbridge_showtoast('hello')", () -> NativeBridge.xm_jsbridge_showtoast("hello"));
        play("xm_jsbridge_showCustomtoast('+50','coins')", () -> NativeBridge.xm_jsbridge_showCustomtoast("+50", "coins"));
        play("xm_jsbridge_showVideoToast('+100')", () -> NativeBridge.xm_jsbridge_showVideoToast("+100"));
        play("xm_jsbridge_showWeb('https://game.example/rules.html')", () -> NativeBridge.xm_jsbridge_showWeb("https://game.example/rules.html"));
        play("xm_jsbridge_openAgreement('1')", () -> NativeBridge.xm_jsbridge_openAgreement("1"));
        play("xm_jsbridge_feedback()", NativeBridge::xm_jsbridge_feedback);

        // positionConfig gives every position exactly one item with thirdEcpm 30.
        System.out.println("(ads: each ad position is one CSJ stand-in code, ECPM 30)");
        // sp_game is the config's splashads_hot position; unlimit is passed through as the game
        // sends it.
        play("xm_jsbridge_loadsplashad({id:'sp_game'})", () -> NativeBridge.xm_jsbridge_loadsplashad("{\"id\":\"sp_game\"}"));
        play("xm_jsbridge_showsplashad({id:'sp_game',unlimit:true})", () -> NativeBridge.xm_jsbridge_showsplashad("{\"id\":\"sp_game\",\"unlimit\":true}"));
        System.out.println("  banner container: " + adViews(BannerHolder.getInstance().getContainer()));
        // The reward video is loaded before its loaded-info and show calls, and the ecpm average
        // is synced in between.
        play("xm_jsbridge_loadrewardvideoad({id:'rv_game'})", () -> NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"rv_game\"}"));
        play("xm_jsbridge_getrewardloadedinfo()", () -> System.out.println("  returned " + NativeBridge.xm_jsbridge_getrewardloadedinfo()));
        play("xm_jsbridge_syncEcpmAve(25)", () -> NativeBridge.xm_jsbridge_syncEcpmAve(25f));
        play("xm_jsbridge_showrewardvideo({id:'rv_game',wait:true,ecpm:10,reLoadCount:1}) (risk limit 1 a day: the preload after the close is refused)",
                () -> NativeBridge.xm_jsbridge_showrewardvideo("{\"id\":\"rv_game\",\"wait\":true,\"ecpm\":10,\"reLoadCount\":1}"));
        // The banner container is printed after show and again after close, so the change in count
        // and visibility can be read off.
        play("xm_jsbridge_loadbannerad({id:'bn_game'})", () -> NativeBridge.xm_jsbridge_loadbannerad("{\"id\":\"bn_game\"}"));
        play("xm_jsbridge_showbannerad({id:'bn_game'})", () -> NativeBridge.xm_jsbridge_showbannerad("{\"id\":\"bn_game\"}"));
        System.out.println("  banner container: " + adViews(BannerHolder.getInstance().getContainer()));
        play("xm_jsbridge_closebannerad('')", () -> NativeBridge.xm_jsbridge_closebannerad(""));
        System.out.println("  banner container: " + adViews(BannerHolder.getInstance().getContainer()));
        // Index 0 of android.R.id.content is treated as the game view, and a child at index 1 is
        // read as the express ad layer.
        ViewGroup content = activity.findViewById(android.R.id.content);
        play("xm_jsbridge_loadexpressad({id:'ex_game'})", () -> NativeBridge.xm_jsbridge_loadexpressad("{\"id\":\"ex_game\"}"));
        play("xm_jsbridge_showexpressad({id:'ex_game',top:100,scaleX:1,scaleY:1})",
                () -> NativeBridge.xm_jsbridge_showexpressad("{\"id\":\"ex_game\",\"top\":100,\"scaleX\":1,\"scaleY\":1}"));
        System.out.println("  express layer over the game: " + (content.getChildCount() > 1 ? adViews((ViewGroup) content.getChildAt(1)) : "none"));
        play("xm_jsbridge_closeexpressad('')", () -> NativeBridge.xm_jsbridge_closeexpressad(""));
        System.out.println("  express layer over the game: " + (content.getChildCount() > 1 ? adViews((ViewGroup) content.getChildAt(1)) : "none"));
        // The interstitial is loaded before it is shown, as with every other position here.
        play("xm_jsbridge_loadinterstitialad({id:'it_game'})", () -> NativeBridge.xm_jsbridge_loadinterstitialad("{\"id\":\"it_game\"}"));
        play("xm_jsbridge_showinterstitialad({id:'it_game'})", () -> NativeBridge.xm_jsbridge_showinterstitialad("{\"id\":\"it_game\"}"));
        // The total counted since the start, including the launch splash shown at setup.
        System.out.println("  shows the SDK counted today (launch splash, splash, reward video, banner, express, interstitial): " + com.obraren.sceneadsdk.adcore.ad.loader.AdShowCounter.getInstance().getTotalCount());

        // pause and stop send the activity to the background at the end of the session.
        play("(the game goes to the background: onPause hook, KeepLiveService, statistics flushed to the SDK stand-in)", () -> controller.pause().stop());
        // SCRIPTS holds every string the app passed to evalString during the run.
        System.out.println("evalString received " + Cocos2dxJavascriptJavaBridge.SCRIPTS.size() + " scripts");
    }

    /** Plays one JS call, lets the app answer, and prints the screens it opened. */
    private static void play(String call, Runnable js) {
        // Runs the call on the test thread, then settles so that work it posted can finish before
        // its effects are printed.
        System.out.println("JS -> " + call);
        js.run();
        settle();
        Intent started;
        // getNextStartedActivity removes each intent it returns, so this loop prints everything
        // started since the previous play and leaves the queue empty.
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("  started " + started + (started.getExtras() != null ? " extras " + new java.util.TreeSet<>(started.getExtras().keySet()) : ""));
        }
        // Drains started services the same way as activities.
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            System.out.println("  service started " + started.getComponent());
        }
        // Compared by identity: a call that shows no toast leaves the latest toast unchanged, so
        // nothing is printed twice. Before any toast, both values are null.
        Toast toast = ShadowToast.getLatestToast();
        if (toast != shownToast) {
            shownToast = toast;
            // A toast with a custom view is printed from the text of its views, and a plain toast
            // from its text.
            System.out.println("  toast shown: " + (toast.getView() == null ? ShadowToast.getTextOfLatestToast() : textOf(toast.getView())));
        }
    }

    /** The SDK backend's position config: one CSJ code per position, its ad type from the position's prefix. */
    private static String positionConfig(String body) {
        try {
            // Maps the position prefix to an ad type: sp_ gives 7, rv_ 22, bn_ 23, ex_ 21, and
            // anything else 1. For example, rv_game gives type 22 and code 9rv_game. A body
            // without positionId returns "{}".
            String id = new JSONObject(body).getString("positionId");
            int type = id.startsWith("sp_") ? 7 : id.startsWith("rv_") ? 22 : id.startsWith("bn_") ? 23 : id.startsWith("ex_") ? 21 : 1;
            JSONObject item = new JSONObject().put("adPlatform", "").put("adId", "9" + id).put("adType", type)
                    .put("priorityS", 1).put("weightL", 1).put("thirdEcpm", 30);
            return new JSONObject().put("errorCode", 0).put("data", new JSONObject().put("stgId", "stg")
                    .put("adConfig", new JSONArray().put(item)).put("bidConfigs", new JSONArray())).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    private static String adViews(ViewGroup group) {
        // Reports the child count and whether the group is VISIBLE; INVISIBLE and GONE both print
        // as hidden.
        return group.getChildCount() + " ad view(s), " + (group.getVisibility() == View.VISIBLE ? "visible" : "hidden");
    }

    private static String textOf(View view) {
        // Depth-first: a TextView gives its text, a ViewGroup joins its children's texts with
        // spaces, and any other view gives an empty string. The trailing space is trimmed.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(textOf(((ViewGroup) view).getChildAt(i))).append(' ');
        }
        return sb.toString().trim();
    }

    private static void settle() {
        // 25 rounds of 20 ms of looper time plus a 20 ms sleep, about half a second of real time,
        // so background work can finish and post back. An interrupt is restored, and the loop
        // still runs on.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
