/*
 * Tests the bridge's risk, update and device calls by setting server answers or stored config,
 * starting the game, and then checking the intents the app starts, the scripts it sends back, and
 * the bridge's direct answers. Started intents are taken one at a time with nextStarted, so the
 * local helpers poll until the wanted intent appears and drop any others taken on the way.
 * One-element arrays carry the match out of the polling lambdas, because a lambda can capture only
 * effectively final locals.
 */
package com.quavonex.hongbao.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavonex.hongbao.bridge2.VersionChecker;
import com.quavonex.hongbao.def.GameDef;
import com.quavonex.hongbao.def.VersionConfig;
import com.quavonex.hongbao.utils.CommonUtils;
import com.quavonex.hongbao.view.UpdateActivity;
import com.quavonex.hongbao.view.WebActivity;
import com.quavonex.rrccy.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Risk control, update check, device utilities and UI screens. */
@RunWith(RobolectricTestRunner.class)
public class RiskUpdateAndDeviceBridgeTest extends BridgeTestBase {

    /**
     * Polls until an intent whose component class is the given activity is taken, then returns it.
     * Any other intent taken while polling is discarded, so it cannot be checked afterwards.
     */
    private static Intent started(Class<?> activity) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i = nextStarted();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void shumengRiskSetsTheFlagsAndSendsAKickedOutUserToTheUpdateScreen() throws Exception {
        String outGame = "{\"gameid\":\"30001\",\"versionCode\":2,\"packageName\":\"com.other.game\",\"isForceUpdate\":\"1\"}";
        // The config is stored before start, so the risk check sees shumeng_switch and the other
        // game's config without fetching them.
        CommonUtils.saveData("USER_CONFIG_DATA", new JSONObject().put("shumeng_switch", "1").put("out_game_config", outGame).toString());
        // The reason checked at the end, "3 " with its trailing space, matches the value given
        // here for 11001.
        answers.put(INDICATOR, "{\"code\":0,\"success\":true,\"data\":[{\"indicatorCode\":\"11005\",\"indicatorValue\":\"0\"},"
                + "{\"indicatorCode\":\"21001\",\"indicatorValue\":\"1\"},{\"indicatorCode\":\"11006\",\"indicatorValue\":\"1\"},"
                + "{\"indicatorCode\":\"11001\",\"indicatorValue\":\"3\"}]}");
        startGame();
        // The update screen receives the other game's config with the com.other.game package, not
        // this app's own update.
        VersionConfig config = (VersionConfig) started(UpdateActivity.class).getSerializableExtra(VersionChecker.VERSION_CONFIG_KEY);
        assertEquals("com.other.game", config.getPackageName());
        // Finds the indicator request whose body contains "11001" and requires a signature field
        // in it.
        assertTrue(request(INDICATOR, "\"11001\"").getBody().readUtf8().contains("\"signature\""));
        assertTrue(NativeBridge.xm_jsbridge_checkIsAdUser());
        assertTrue(NativeBridge.xm_jsbridge_checkIsHaveSim());
        assertTrue(NativeBridge.xm_jsbridge_checkIsShumengDangerUser());
        assertFalse(NativeBridge.xm_jsbridge_checkIsDevelepMode());
        // Turning ADB on after start makes the next answer true, so the developer-mode check reads
        // the setting at call time rather than at start.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        assertTrue(NativeBridge.xm_jsbridge_checkIsDevelepMode());
        assertTrue(reported("shumeng").contains("\"shumeng_reason\":\"3 \""));
    }

    @Test
    public void onAFirstStartTheRiskCheckWaitsForALateConfigAnswer() throws Exception {
        String outGame = "{\"gameid\":\"30001\",\"versionCode\":4,\"packageName\":\"com.other.game\"}";
        String userConfig = new JSONObject().put("shumeng_switch", "1").put("out_game_config", outGame).toString();
        // Nothing is stored before this first start, so the config arrives only from the server,
        // after the delay.
        answers.put(CONFIG, new JSONObject().put("code", 0).put("data", new JSONObject().put("json", userConfig)).toString());
        answers.put(INDICATOR, "{\"code\":0,\"success\":true,\"data\":[{\"indicatorCode\":\"11001\",\"indicatorValue\":\"2\"}]}");
        configDelay = 1000;
        startGame();
        // versionCode 4 can only come from the late config, so the risk check must have waited for
        // that answer.
        assertEquals(4, ((VersionConfig) started(UpdateActivity.class).getSerializableExtra(VersionChecker.VERSION_CONFIG_KEY)).getVersionCode());
    }

    @Test
    public void updateScreenOpensOnlyForANewerRemoteVersion() throws Exception {
        answers.put(VERSION, "{\"update\":{\"gameid\":\"20001\",\"versionCode\":5,\"packageName\":\"com.quavonex.rrccy\",\"isForceUpdate\":\"0\"}}");
        startGame();
        Intent update = started(UpdateActivity.class);
        assertEquals(5, ((VersionConfig) update.getSerializableExtra(VersionChecker.VERSION_CONFIG_KEY)).getVersionCode());
        // The screen is built from the same intent, so it shows the package taken from that
        // config.
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.tv_update_info)).getText().toString().contains("com.quavonex.rrccy"));

        answers.put(VERSION, "{\"update\":{\"gameid\":\"20001\",\"versionCode\":1,\"packageName\":\"com.quavonex.rrccy\"}}");
        // versionCode 1 does not count as newer, so this second request opens no screen.
        VersionChecker.getInstance().checkForUpdate();
        await(() -> count(VERSION) == 2);
        GameDef.forceConfigUrl = "";
        // With forceConfigUrl cleared, this call makes no request: after idling the main looper
        // for 300 ms, the count is still 2 and no intent was started.
        VersionChecker.getInstance().checkForUpdate();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, count(VERSION));
        assertNull(nextStarted());
    }

    @Test
    public void deviceUtilitiesAnswerTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = Shadows.shadowOf(app.getPackageManager());
        ComponentName other = new ComponentName("com.other.game", "com.other.game.Main");
        // Registering the package with a MAIN/LAUNCHER filter makes it appear installed and gives
        // it a launch intent, which checkAppIsInstall and jumpotherapp both rely on.
        packages.addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(other, launcher);
        // This is the body the test server returns for the download.
        answers.put("/game.apk", "apk bytes");
        startGame();

        assertTrue(NativeBridge.xm_jsbridge_checkAppIsInstall("com.other.game"));
        // index 2 becomes the _2 suffix of the callback name. The comma-separated list comes back
        // as one boolean per package.
        NativeBridge.xm_jsbridge_checkappinstall("{\"index\":2,\"pkgnamelist\":\"com.other.game,com.none\"}");
        JSONObject installed = new JSONObject(jsArg(script("xm_jsbridge_checkappinstallcomplete_2(")));
        assertTrue(installed.getBoolean("com.other.game"));
        assertFalse(installed.getBoolean("com.none"));
        assertEquals("1.0", new JSONObject(NativeBridge.xm_jsbridge_getPackInfo("")).getString("versionName"));
        assertTrue(NativeBridge.xm_jsbridge_getdownloadapkinfo("0").contains("com.quavonex.rrccy"));

        NativeBridge.xm_jsbridge_downloadgame("{\"download_url\":\"" + server.url("/game.apk") + "\",\"appid\":\"com.other.game\",\"title\":\"Other\"}");
        // The prefix stops after "percent":100, so a finished download is matched whatever fields
        // come after it.
        script("xm_jsbridge_downloadprogress('{\"appid\":\"com.other.game\",\"percent\":100");
        Intent install = await(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is stored under its appid plus ".apk" in the app's external downloads
        // folder.
        File apk = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "com.other.game.apk");
        assertTrue(NativeBridge.xm_jsbridge_checkFileIsExist(apk.getPath()));
        NativeBridge.xm_jsbridge_installapkbypath(apk.getPath());
        // This install starts its view intent at once, so the intent is read without polling.
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

        NativeBridge.xm_jsbridge_jumpotherapp("{\"appid\":\"com.other.game\"}");
        script("xm_jsbridge_jumpothersuc('com.other.game')");
        assertEquals("com.other.game", nextStarted().getComponent().getPackageName());
        // A package that is not installed gets the fail callback instead of a launch.
        NativeBridge.xm_jsbridge_jumpotherapp("{\"appid\":\"com.none\"}");
        script("xm_jsbridge_jumpotherfail('com.none')");

        NativeBridge.xm_jsbridge_vibrate("1");
        // vibrate("1") runs the vibrator for 300 ms.
        assertEquals(300, Shadows.shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /**
     * Works the same way as started, but matches on the intent action. It overloads the
     * condition-taking await by argument type.
     */
    private static Intent await(String action) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i = nextStarted();
            if (i != null && action.equals(i.getAction())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void toastsWebPageAgreementsAndFeedbackShow() {
        startGame();
        NativeBridge.xm_jsbridge_showtoast("hello");
        // Toasts are posted to the main looper, so it is idled before the latest toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        NativeBridge.xm_jsbridge_showCustomtoast("+50", "coins");
        ShadowLooper.idleMainLooper();
        // The custom toast puts its second argument into tv_toast_content, not its first.
        assertEquals("coins", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content)).getText());
        NativeBridge.xm_jsbridge_showVideoToast("+100");
        ShadowLooper.idleMainLooper();
        // The video toast's whole view is a single TextView holding the text.
        assertEquals("+100", ((TextView) ShadowToast.getLatestToast().getView()).getText());

        NativeBridge.xm_jsbridge_showWeb("https://game.example/rules.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started(WebActivity.class)).setup().get();
        assertEquals("https://game.example/rules.html", Shadows.shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        NativeBridge.xm_jsbridge_openAgreement("1");
        // Codes "1" and "2" open different pages through a view intent.
        assertEquals("https://game.example/agreement.html", await(Intent.ACTION_VIEW).getDataString());
        NativeBridge.xm_jsbridge_openAgreement("2");
        assertEquals("https://game.example/policy.html", await(Intent.ACTION_VIEW).getDataString());
        // Write-storage permission is granted before feedback, so its view intent is expected
        // directly.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NativeBridge.xm_jsbridge_feedback();
        assertEquals("https://game.example/feedback.html", await(Intent.ACTION_VIEW).getDataString());
    }
}
