/*
 * Static entry points that the JavaScript game side calls to reach native Android features: ads,
 * login, app install checks, downloads, clipboard, toasts, reporting and risk-control flags.
 * Results go back either as a direct return value or by building a call to a JS global function
 * and passing it to JsBridge.evalJs. Most methods post their work to the shared main-thread
 * mHandler. Those that do not post run on whatever thread called them. Login and game-entry
 * methods share state through GameDef.userInfo and the USER_INFO_KEY cache: xm_jsbridge_enterGame
 * writes that cache, and xm_jsbridge_loginplatform later reads it. Many methods use
 * AppActivity.instance directly, so they expect it to be set before JS calls in.
 */
package com.quavonex.hongbao.bridge;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.quavonex.hongbao.AppActivity;
import com.quavonex.hongbao.ads.AdManager;
import com.quavonex.hongbao.bridge2.JsBridge;
import com.quavonex.hongbao.bridge2.RiskControlManager;
import com.quavonex.hongbao.bridge2.WxShareHelper;
import com.quavonex.hongbao.def.GameDef;
import com.quavonex.hongbao.def.OutGameBean;
import com.quavonex.hongbao.def.ReportDef;
import com.quavonex.hongbao.def.ShareInfoBean;
import com.quavonex.hongbao.def.WxUserInfoBean;
import com.quavonex.hongbao.utils.ApkInfoUtils;
import com.quavonex.hongbao.utils.ApkManager;
import com.quavonex.hongbao.utils.CommonUtils;
import com.quavonex.hongbao.utils.LogUtils2;
import com.quavonex.hongbao.utils.ReportUtils;
import com.quavonex.hongbao.view.CustomToast;
import com.quavonex.hongbao.view.VideoToast;
import com.quavonex.hongbao.view.WebActivity;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.beans.wx.IWxCallback;
import com.obraren.sceneadsdk.base.beans.wx.WxLoginResult;
import com.obraren.sceneadsdk.base.beans.wx.WxUserLoginResult;
import com.obraren.sceneadsdk.support.functions.FunctionEntrance;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS到java接口调用类
 */
public class NativeBridge {


    /**
     * 微信登录成功后的用户信息
     */
    public static final String USER_INFO_KEY = "USER_INFO_KEY";


    /**
     * The string and int forms of the same value are passed together to
     * SceneAdSdk.reportCustomKeyPoint by xm_jsbridge_diyKeyPoint.
     */
    private static final String DIY_KEY_POINT_VALUE = "10466";

    private static final int DIY_KEY_POINT = 10466;

    /**
     * 主线程handler
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Key point sent only after a fresh, successful SDK login in xm_jsbridge_loginplatform. It is
     * a public mutable static, so other code can change it before that report.
     */
    public static int NEW_USER_POINT = 10502;

    /**
     * 转义反斜杠、单引号和换行，使文本作为 JS 单引号字符串原样传入
     */
    private static String escapeJs(String text) {
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled again. For example, it's becomes it\'s, and a real newline becomes \n, so
        // the text cannot end the single-quoted JS literal early.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * @param message
     * @Description 处理js发来的命令，更新游戏配置
     */
    public static void xm_jsbridge_callbridge(String message){
        // The whole parse runs on the main thread, so GameDef fields are written there, after this
        // method has already returned.
        mHandler.post(() -> {
            try {
                // The message is expected to look like {"cmd":"isNewPlayer","param":true}. A
                // missing cmd or a param of the wrong type throws a JSONException, which is
                // logged, and nothing is updated.
                JSONObject messageJson = new JSONObject(message);
                String cmdStr = messageJson.getString("cmd");
                if (!TextUtils.isEmpty(cmdStr) && cmdStr.equals("realName")){
                    if (messageJson.has("param")){
                        String pa = messageJson.getString("param");
                    }
                } else if (!TextUtils.isEmpty(cmdStr) && cmdStr.equals("ABTest")){
                    // Each recognised cmd overwrites one GameDef static with param. An unknown cmd
                    // is ignored without logging.
                    GameDef.aBTestConfig = (String) messageJson.get("param");
                }else if (!TextUtils.isEmpty(cmdStr) && cmdStr.equals("isNewPlayer")){
                    GameDef.isNewPlayer = messageJson.getBoolean("param");
                }else if (!TextUtils.isEmpty(cmdStr) && cmdStr.equals("loginDayCount")){
                    GameDef.loginDayCount = messageJson.getInt("param");
                }else if (!TextUtils.isEmpty(cmdStr) && cmdStr.equals("drawCountSum")){
                    GameDef.drawCountSum = messageJson.getInt("param");
                }else if (!TextUtils.isEmpty(cmdStr) && cmdStr.equals("userTag")){
                    GameDef.userTag = messageJson.getString("param");
                }else if (!TextUtils.isEmpty(cmdStr) && cmdStr.equals("isGoldExperience")){
                    GameDef.isGoldExperience = messageJson.getString("param");
                }else if (!TextUtils.isEmpty(cmdStr) && cmdStr.equals("AutoWin")){
                    GameDef.AutoWin = messageJson.getString("param");
                }

            } catch (JSONException e) {
                LogUtils2.error("xm_jsbridge_callbridge message error  " + e );
            }
        });
    }

    /**
     * @return String
     * @Description 向js中创建直接回调
     */
    public static String xm_jsbridge_callbridgedirect(String message){
        // This is the only synchronous command path. The return value reaches the caller at once,
        // while any JS callback is queued for later.
        LogUtils2.debug("callbridgedirect: " + message);
        try {
            JSONObject messageJson = new JSONObject(message);
            String cmdStr = messageJson.getString("cmd");
            if (!TextUtils.isEmpty(cmdStr) && cmdStr.equals("cashverify")){
                // The callback is posted, so JS receives the cashverify() call only after this
                // method has returned "cashverify" to it.
                mHandler.post(() -> {
                    JsBridge.getInstance().evalJs("xm_jsbridge_callbridgeback_" + "cashverify()");
                });
                return cmdStr;
            }
        } catch (JSONException e) {
            LogUtils2.error("xm_jsbridge_callbridge message error  " + e );
        }
        // An empty string tells the caller that the cmd was missing, unparseable or not handled.
        return "";
    }

    /**
     * @param packageName 包名
     * @return 是否存在
     * @Description 查询某个包名是否安装
     */
    public static boolean xm_jsbridge_checkAppIsInstall(String packageName){
        LogUtils2.debug("xm_jsbridge_checkAppIsInstall: " + ApkManager.getInstance().isInstalled(AppActivity.instance, packageName));
        // isInstalled is called twice, once for the log and once for the result, so the logged
        // value and the returned value come from separate lookups.
        return ApkManager.getInstance().isInstalled(AppActivity.instance, packageName);
    }

    /**
     * @Description 查询是否存在该文件
     * @param filePath 文件路径
     */
    public static boolean xm_jsbridge_checkFileIsExist(String filePath){
        File file = new File(filePath);
        LogUtils2.debug("xm_jsbridge_checkFileIsExist: " + file.isFile());
        // isFile is false both for a missing path and for a path that names a directory.
        return file.isFile();
    }
    /**
     * @Description 查询是不是广告流量
     * @return true： 是， false： 不是
     */
    public static boolean xm_jsbridge_checkIsAdUser() {
        LogUtils2.debug("xm_jsbridge_checkIsAdUser: " + !RiskControlManager.getInstance().isNativeUser());
        // The result is the negation of isNativeUser, so any user that RiskControlManager does not
        // flag as native counts as ad traffic.
        return !RiskControlManager.getInstance().isNativeUser();
    }

    /**
     * @Description 查询是否处于开发者模式
     * @return true： 是， false： 不是
     */
    public static boolean xm_jsbridge_checkIsDevelepMode() {
        LogUtils2.debug("xm_jsbridge_checkIsDevelep: " + RiskControlManager.getInstance().isDevelopMode() + ", " + RiskControlManager.getInstance().isAdbEnabled() + ", " + RiskControlManager.getInstance().isDebugMode());
        // True if any one of the three RiskControlManager checks (develop mode, ADB enabled, debug
        // mode) reports true.
        return RiskControlManager.getInstance().isDevelopMode() || RiskControlManager.getInstance().isAdbEnabled() || RiskControlManager.getInstance().isDebugMode();
    }


    /**
     * @Description 查询是否拥有sim卡
     * @return true： 是， false： 不是
     */
    public static boolean xm_jsbridge_checkIsHaveSim() {
        LogUtils2.debug("xm_jsbridge_checkIsHaveSim: " + RiskControlManager.getInstance().isSim());
        return RiskControlManager.getInstance().isSim();
    }

    /**
     * @Description: 查询是否是Shumeng危险用户
     * @return true： 是
     */
    public static boolean xm_jsbridge_checkIsShumengDangerUser(){
        LogUtils2.debug("xm_jsbridge_checkIsShumengDangerUser: " + RiskControlManager.getInstance().isKickedOut());
        return (RiskControlManager.getInstance().isKickedOut());
    }

    /**
     * @param message
     * @Description 检测某个应用是否安装, 并向js中回调查询结果
     */
    public static void xm_jsbridge_checkappinstall(String message) {
        LogUtils2.debug("checkappinstall2->" + message);

        int packageID;
        String pkgNameAll;
        try {
            JSONObject messageJson = new JSONObject(message);
            // The expected input looks like {"index":3,"pkgnamelist":"a.b,c.d"}. The index is only
            // used to build the name of the JS callback.
            packageID = messageJson.getInt("index");
            pkgNameAll = messageJson.getString("pkgnamelist");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // An index of -1 means no callback is wanted, so the lookup is skipped entirely.
        if (packageID == -1 || pkgNameAll == null) {
            return;
        }
        String[] pkgnamelist = pkgNameAll.split(",");
        // Package names are map keys, so a name listed twice yields one entry. HashMap order also
        // means the JSON key order can differ from the input order.
        Map map = new HashMap();
        for (String packgename : pkgnamelist) {
            PackageInfo packageInfo = null;
            try {
                PackageManager manager = AppActivity.instance.getPackageManager();
                // getPackageInfo throws NameNotFoundException for a missing package. The empty
                // catch leaves packageInfo null, and that null marks the package as not installed.
                packageInfo = manager.getPackageInfo(packgename, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (packageInfo == null) {
                LogUtils2.info("xm_jsbridge_checkappinstall->未安装该包:" + packgename);
            }
            Boolean flag = false;
            if (packageInfo != null) {
                flag = true;
            }
            map.put(packgename, flag);
        }
        if (map.size() == 0) {
            return;
        }
        LogUtils2.debug(map.toString());
        JSONObject json = new JSONObject();
        for (Object o : map.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            try {
                json.put((String) entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // For index 3 with a.b installed and c.d missing, JS receives
        // xm_jsbridge_checkappinstallcomplete_3('{"a.b":true,"c.d":false}').
        JsBridge.getInstance().evalJs("xm_jsbridge_checkappinstallcomplete_" + packageID + "('" + json + "')");
    }

    /**
     * @Description: 关闭banner广告的回调通知
     * @param message
     */
    public static void xm_jsbridge_closebannerad(String message) {
        mHandler.post(() -> {
            LogUtils2.info("xm_jsbridge_closebannerad --> " + message);
            // Runs on the main thread because AdManager changes ad views.
            AdManager.getInstance().closeFeedAd();
        });
    }

    /**
     * @Description: 关闭express广告的回调通知
     * @param message
     */
    public static void xm_jsbridge_closeexpressad(String message) {
        mHandler.post(() -> {
            LogUtils2.info("xm_jsbridge_closeexpressad --> " + message);
            AdManager.getInstance().destroyExpressAds();
        });
    }

    /**
     * @Description: 上报自定义锚点
     */
    public static void xm_jsbridge_diyKeyPoint(){
        // Reports the fixed key point immediately on the caller's thread, with no posting and no
        // parameters.
        SceneAdSdk.reportCustomKeyPoint(DIY_KEY_POINT, DIY_KEY_POINT_VALUE);
        LogUtils2.info("上报自定义锚点：" + DIY_KEY_POINT + ", value: " + DIY_KEY_POINT_VALUE);
    }

    /**
     * @Description: 引导用户下载游戏
     * @param gameInfo
     */
    public static void xm_jsbridge_downloadgame(String gameInfo) {
        mHandler.post(() -> {
            LogUtils2.debug("xm_jsbridge_downloadgame gameInfo: " + gameInfo);
            // Null or empty input is rejected before Gson parses it.
            if (TextUtils.isEmpty(gameInfo)) {
                LogUtils2.error("请传入游戏信息");
                return;
            }
            // gameInfo must be an OutGameBean JSON. Its appid is both the download identity and
            // the key the JS callbacks use to tell downloads apart.
            OutGameBean outGameBean = new Gson().fromJson(gameInfo, OutGameBean.class);
            ApkManager.getInstance().download(AppActivity.instance, outGameBean.getDownload_url(), outGameBean.getAppid(), outGameBean.getTitle(), new ApkManager.DownloadListener() {
                @Override
                public void onFail() {
                    // JS only learns the appid of a failed download, not the reason it failed.
                    JsBridge.getInstance().evalJs("xm_jsbridge_downloadfail('" + outGameBean.getAppid() + "')");
                }

                @Override
                public void onProgress(float percent) {
                    // If building the JSON fails, jsonStr stays empty and JS still receives a
                    // progress call with ''.
                    String jsonStr = "";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("appid", outGameBean.getAppid());
                        jsonObject.put("percent", percent);
                        jsonStr = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JsBridge.getInstance().evalJs("xm_jsbridge_downloadprogress('" + jsonStr + "')");
                }

                @Override
                public void onComplete(File file) {
                    // A finished download goes straight to the installer. JS gets no completion
                    // callback from this listener.
                    ApkManager.getInstance().install(AppActivity.instance, file.getAbsolutePath());
                }
            });
        });
    }

    /**
     * @Description: 进入游戏主界面
     */
    public static void xm_jsbridge_enterGame() {
        LogUtils2.info("进入游戏主界面：" + "xm_jsbridge_enterGame");
        // Marks JsBridge as in-game before the user info is cached, on the caller's thread.
        JsBridge.getInstance().setInGame(true);
        // Only a non-null GameDef.userInfo is cached. A later xm_jsbridge_loginplatform finds this
        // entry and skips the SDK login.
        if (GameDef.userInfo != null){
            //缓存用户信息
            CommonUtils.saveData(USER_INFO_KEY, new Gson().toJson(GameDef.userInfo));
        }

    }

    /**
     * @Description: 退出游戏
     * @param message
     */
    public static void xm_jsbridge_exitgame(String message) {
        LogUtils2.debug("exitGame message: " + message);
        // Ends the whole process at once with status 0, without going through the activity
        // lifecycle.
        System.exit(0);
    }

    /**
     * @Description: 打开用户反馈页面
     */
    public static void xm_jsbridge_feedback() {
        mHandler.post(() -> {
            // If AppActivity.instance is null, the request is dropped without logging.
            if (AppActivity.instance != null) {
                RxPermissions rxPermissions = new RxPermissions(AppActivity.instance);
                // Storage permission is requested first when missing. The subscriber opens
                // feedback whether granted is true or false, so a denial only delays the page.
                if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(granted -> FunctionEntrance.launchUserFeedBackActivity(AppActivity.instance));
                } else {
                    FunctionEntrance.launchUserFeedBackActivity(AppActivity.instance);
                }
            }
        });
    }


    /**
     * @param message
     * @Description : 获取AB测试分组
     */
    public static void xm_jsbridge_getABTestGroup(String message) {
        mHandler.post(() -> {
            LogUtils2.info("xm_jsbridge_getABTestGroup: " + message);
            // The raw message is handed to JsBridge unparsed.
            JsBridge.getInstance().notifyAbTestGroup(message);
        });
    }

    /**
     * @Description: 通过js获取剪切板中的数据
     */
    public static void xm_jsbridge_getClipboardContent() {
        // The clipboard is read 100 ms after the call, on the main thread.
        mHandler.postDelayed(() -> {
            String str = WxShareHelper.getInstance().getClipboardText();
            LogUtils2.debug("xm_jsbridge_getClipboardContent：" + str);
            // The text is escaped so clipboard content containing quotes or line breaks still
            // forms a valid JS string argument.
            JsBridge.getInstance().evalJs("xm_jsbridge_getClipboardBack" + "('" + escapeJs(str) + "')");
        }, 100);
    }

    /**
     * @param message
     * @Description: 根据包名查询版本信息
     */
    public static String xm_jsbridge_getPackInfo(String message) {
        LogUtils2.debug("xm_jsbridge_getPackInfo->" + message);
        JSONObject jsonObject = new JSONObject();
        String jsonStr = "";
        try {
            String packageName = message;
            // A null or empty message falls back to this app's own package name.
            if (packageName == null || packageName.equals("")) {
                packageName = AppActivity.instance.getPackageName();
            }
            // If the package is not found, the exception is printed and jsonStr stays "", so
            // callers must treat an empty string as "not installed".
            PackageInfo packageInfo = AppActivity.instance.getPackageManager().getPackageInfo(packageName, 0);
            jsonObject.put("packageName", packageInfo.packageName);
            // Returns JSON such as {"packageName":"a.b","versionCode":12,"versionName":"1.2"}.
            jsonObject.put("versionCode", packageInfo.versionCode);
            jsonObject.put("versionName", packageInfo.versionName);
            jsonStr = jsonObject.toString();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * @return 用户城市
     * @Description: 返回用户所在城市名
     */
    public static String xm_jsbridge_getUserCity() {
        LogUtils2.debug("xm_jsbridge_getUserCity: " + GameDef.userCity);
        // Returns whatever GameDef.userCity currently holds, which may be null if it was never
        // set.
        return GameDef.userCity;
    }

    /**
     * @Description: 获取用户的配置信息
     */
    public static void xm_jsbridge_getUserConfig() {
        mHandler.post(() -> {
            LogUtils2.debug("xm_jsbridge_getUserConfig");
            // When config is already fetched, JS is answered now. Otherwise only the pending flag
            // is set on JsBridge, and no reply is sent from here.
            if (JsBridge.getInstance().isConfigFetched()){
                JsBridge.getInstance().notifyUserConfig();
            }else {
                JsBridge.getInstance().setUserConfigPending(true);
            }
        });
    }

    /**
     * @param message
     * @Description: 获取已安装的apk信息数组，起始时间固定为0(毫秒)
     */
    public static String xm_jsbridge_getdownloadapkinfo(String message) {
        LogUtils2.debug("xm_jsbridge_getdownloadapkinfo: begintime: " + message);
        // The message is only logged. The start time passed on is always 0L, whatever JS sends.
        JSONArray osArray = ApkInfoUtils.getDownloadApkInfo(AppActivity.instance, 0L);
        Log.d("ADDownloaderUtils", osArray.toString());
        return osArray.toString();
    }

    /**
     * @Description: 返回客户端已经加载好的短视频广告的信息数组。
     */
    public static String xm_jsbridge_getrewardloadedinfo() {
        JSONArray osArray = AdManager.getInstance().getRewardVideoInfos();
        LogUtils2.debug("xm_jsbridge_getrewardloadedinfo: " + osArray);
        // Built from AdManager's current state on the caller's thread, so the array reflects
        // loaded rewarded videos at the moment of the call.
        return osArray.toString();
    }

    /**
     * @param message
     * @Description: 安装apk包，参数为apk包绝对路径
     */
    public static void xm_jsbridge_installapkbypath(String message) {
        LogUtils2.debug("xm_jsbridge_installapkbypath: path: " + message);
        if (message == null) {
            LogUtils2.debug("xm_jsbridge_installapkbypath: path is null");
            return;
        }
        // getPackageArchiveInfo reads the package name from the APK file. If the file cannot be
        // parsed it returns null, and installation is attempted anyway.
        PackageInfo apkInfo = AppActivity.instance.getPackageManager().getPackageArchiveInfo(message, 0);
        // Skips installing only when the APK's package is already present on the device.
        if (apkInfo != null && ApkManager.getInstance().isInstalled(AppActivity.instance, apkInfo.packageName)) {
            LogUtils2.debug("xm_jsbridge_installapkbypath: this apk already is installed");
            return;
        }
        ApkManager.getInstance().install(AppActivity.instance, message);
    }

    /**
     * @param message
     * @Description: 对其他app进行拉活或者打开
     */
    public static void xm_jsbridge_jumpotherapp(String message) {
        LogUtils2.debug("jumpOtherApp: " + message);
        // OutGameBean.appid is used as the package name to launch. This runs on the caller's
        // thread, not through mHandler.
        OutGameBean outGameBean = new Gson().fromJson(message, OutGameBean.class);
        //根据包名寻找
        Intent appIntent = AppActivity.instance.getPackageManager().getLaunchIntentForPackage(outGameBean.getAppid());
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity. Both cases report failure to JS with the appid.
        if (appIntent != null) {
            AppActivity.instance.startActivity(appIntent);
            JsBridge.getInstance().evalJs("xm_jsbridge_jumpothersuc('" + outGameBean.getAppid() + "')");
        } else {
            LogUtils2.debug("jumpOtherApp " + message + " error: " + " intent == null");
            JsBridge.getInstance().evalJs("xm_jsbridge_jumpotherfail('" + outGameBean.getAppid() + "')");
        }
    }


    /**
     * @Description: 加载信息流广告
     * @param message
     */
    public static void xm_jsbridge_loadbannerad(String message) {
        mHandler.post(() -> {
            LogUtils2.info("xm_jsbridge_loadbannerad --> " + message);
            try {
                // Each ad method expects {"id":...}. A message without id throws a JSONException,
                // which is logged, and no ad is requested.
                JSONObject jsonObject = new JSONObject(message);
                AdManager.getInstance().loadFeedAd(jsonObject.getString("id"));
            } catch (JSONException e) {
                LogUtils2.info("xm_jsbridge_loadbannerad error--> " + e.getMessage());
            }
        });
    }

    /**
     * @Description: 加载客户端模板化的banner, 广告内容以信息流的方式展示
     * @param message
     */
    public static void xm_jsbridge_loadexpressad(String message) {
        mHandler.post(() -> {
            LogUtils2.info("xm_jsbridge_loadexpressad --> " + message);
            try {
                JSONObject jsonObject = new JSONObject(message);
                AdManager.getInstance().loadExpressAd(jsonObject.getString("id"));
            } catch (JSONException e) {
                LogUtils2.info("xm_jsbridge_loadexpressad error--> " + e.getMessage());
            }
        });
    }

    /**
     * @Description: 加载插屏广告
     * @param message
     */
    public static void xm_jsbridge_loadinterstitialad(String message) {
        LogUtils2.debug("loadinterstitialad " + message);
        mHandler.post(() -> {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // The interstitial is only loaded here. xm_jsbridge_showinterstitialad displays it
                // later with the same id.
                AdManager.getInstance().loadInterstitialAd(jsonObject.getString("id"));
            } catch (JSONException e) {
                LogUtils2.error("loadExpressAd message error  " + e);
            }
        });
    }

    /**
     * @Description: 加载激励视频，不展示
     * @param message
     */
    public static void xm_jsbridge_loadrewardvideoad(String message) {
        mHandler.post(() -> {
            LogUtils2.debug("xm_jsbridge_loadrewardvideoad --> " + message);
            try {
                JSONObject jsonObject = new JSONObject(message);
                // Loading is separate from showing. xm_jsbridge_showrewardvideo displays the video
                // later using the same id.
                AdManager.getInstance().loadRewardVideo(jsonObject.getString("id"));
            } catch (JSONException e) {
                LogUtils2.error("xm_jsbridge_loadrewardvideoad message error  " + e.getMessage());
            }
        });
    }

    /**
     * @Description: 加载开屏广告，不展示
     * @param message
     */
    public static void xm_jsbridge_loadsplashad(String message) {
        mHandler.post(() -> {
            LogUtils2.info("xm_jsbridge_showSplash: " + message);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(message);
                // Only loads the splash ad. Showing it is gated separately in
                // xm_jsbridge_showsplashad.
                AdManager.getInstance().loadSplashAd(jsonObject.getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * @Description: 通过sdk发起微信登录，并向js回调登录结果
     */
    public static void xm_jsbridge_loginByXmSDK() {
        LogUtils2.info("xm_jsbridge_loginByXmSDK");
        mHandler.post(() -> {
            // Unlike xm_jsbridge_loginplatform, this path neither caches nor forwards user data.
            // JS only learns success or failure through a no-argument call.
            SceneAdSdk.wxLogin(AppActivity.instance, new IWxCallback() {
                @Override
                public void loginCallback(WxUserLoginResult userLoginResult) {

                }

                @Override
                public void onWxLoginAuthorizeResult(WxLoginResult loginResult) {
                    LogUtils2.info("xm_jsbridge_loginByXmSDK:" + loginResult.toString());
                    if (loginResult.isSuccess()) {
                        JsBridge.getInstance().evalJs("xm_jsbridge_loginsuc()");
                    } else {
                        JsBridge.getInstance().evalJs("xm_jsbridge_loginfail()");
                    }

                }
            });
        });
    }

    /**
     * @Description: 启动登陆平台
     * @param message
     */
    public static void xm_jsbridge_loginplatform(String message) {
        LogUtils2.info("loginPlatform->" + message);
        try {
            // 调用登录流程之前，上报数据
            JSONObject params = new JSONObject();
            // Two reports are sent synchronously before the login work is posted. A JSONException
            // in one is printed without stopping the other or the login.
            params.put("login", 1);
            ReportUtils.report(ReportDef.START_WX_LOGIN, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ipAddress", CommonUtils.getNetworkIpAddress(AppActivity.instance));
            ReportUtils.report(ReportDef.REAL_IP, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mHandler.post(() -> {

            //如果已经登陆过了，本地会有缓存，直接使用缓存
            String wxLoginInfo = CommonUtils.getData(USER_INFO_KEY, "");
            if (!TextUtils.isEmpty(wxLoginInfo)) {
                //之前已经登陆成功过，本次直接走缓存处理
                LogUtils2.debug("存在缓存的微信登陆成功的信息,直接走缓存");
                // The cached JSON is parsed into WxLoginResult and serialised again, so JS
                // receives the same shape as a fresh SDK result.
                WxLoginResult wxResult = new Gson().fromJson(wxLoginInfo, WxLoginResult.class);
                String wxResultStr = new Gson().toJson(wxResult);
                // Restores GameDef.userInfo from the cache so xm_jsbridge_enterGame can write it
                // back.
                GameDef.userInfo = wxResult;
                String jScmd = String.format("xm_jsbridge_logincomplete('%s')", escapeJs(wxResultStr));
                JsBridge.getInstance().evalJs(jScmd);
                // Login indicators are reported on every branch (cache, success and guest), each
                // after JS has been told.
                RiskControlManager.getInstance().reportLoginIndicators();
                return;
            }
            SceneAdSdk.wxLogin(AppActivity.instance, new IWxCallback() {
                @Override
                public void loginCallback(WxUserLoginResult userLoginResult) {

                }

                @Override
                public void onWxLoginAuthorizeResult(WxLoginResult loginResult) {
                    // Reports the outcome as the text "true" or "false" before branching on it.
                    ReportUtils.reportValue("wx_sign_reason", "" + loginResult.isSuccess());
                    if (loginResult.isSuccess()) {
                        String userInfo = new Gson().toJson(loginResult);
                        LogUtils2.info("微信 onWxLoginAuthorizeResult");
                        // Only a successful SDK login sets GameDef.userInfo. This is what
                        // xm_jsbridge_enterGame later caches.
                        GameDef.userInfo = loginResult;
                        String jScmd = String.format("xm_jsbridge_logincomplete('%s')", escapeJs(userInfo));
                        JsBridge.getInstance().evalJs(jScmd);
                        RiskControlManager.getInstance().reportLoginIndicators();
                        // The new-user key point is sent only on this branch, not when the cache
                        // path or the guest path is taken.
                        SceneAdSdk.reportCustomKeyPoint(NEW_USER_POINT, String.valueOf(NEW_USER_POINT));
                    } else {
                        //授权失败，改用游客身份登录
                        LogUtils2.error("微信授权失败:" + loginResult.getErrMsg() + " ,deviceId:" + SceneAdSdk.getDeviceId(AppActivity.instance));
                        // On authorize failure a guest identity is built from the padded device
                        // id. The same value fills both openId and unionId, so a device keeps the
                        // same guest identity across attempts.
                        String openId = CommonUtils.getPaddedDeviceId();
                        WxUserInfoBean wxUserInfoBean = new WxUserInfoBean();
                        wxUserInfoBean.setAccessToken("touristToken");
                        wxUserInfoBean.setExpireIn(0);
                        wxUserInfoBean.setHasBindBefore(true);
                        wxUserInfoBean.setOpenId(openId);
                        wxUserInfoBean.setResultCode(1);
                        wxUserInfoBean.setUnionId(openId);

                        WxUserInfoBean.UserInfoDTO userInfoDTO = new WxUserInfoBean.UserInfoDTO();
                        userInfoDTO.setSex(0);
                        userInfoDTO.setNickName("游客");
                        userInfoDTO.setIconUrl("https://static.game.example/resources/ic_launcher.png");
                        wxUserInfoBean.setUserInfo(userInfoDTO);
                        // The guest bean goes to the same xm_jsbridge_logincomplete callback as a
                        // real login. GameDef.userInfo is left unchanged on this branch.
                        String userInfo = new Gson().toJson(wxUserInfoBean);
                        LogUtils2.error("微信登陆失败:" + userInfo);
                        String jScmd = String.format("xm_jsbridge_logincomplete('%s')", escapeJs(userInfo));
                        JsBridge.getInstance().evalJs(jScmd);
                        RiskControlManager.getInstance().reportLoginIndicators();
                        // The failure reason is reported after JS has already been told about the
                        // guest login.
                        ReportUtils.reportValue("wx_sign_fail", loginResult.getErrMsg());
                    }
                }
            });
        });
    }

    /**
     * @Description : 退出登陆
     */
    public static void xm_jsbridge_logout() {
        mHandler.post(() -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("click", 1);
                // The logout click is reported before SceneAdSdk.logout runs, both on the main
                // thread.
                ReportUtils.report("logout", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SceneAdSdk.logout(AppActivity.instance);
        });
    }

    /**
     * @Description : 打开用户协议(1)或隐私政策(2)页面
     * @param message
     */
    public static void xm_jsbridge_openAgreement(String message) {
        mHandler.post(() -> {
            LogUtils2.debug("xm_jsbridge_openAgreement:" + message);
            // "1" opens the user agreement and "2" opens the privacy policy. Any other value does
            // nothing.
            if (message.equals("1")) {
                FunctionEntrance.launchAgreementPage(AppActivity.instance);
            } else if (message.equals("2")) {
                FunctionEntrance.launchPolicyPage(AppActivity.instance);
            }
        });
    }

    /**
    * @Description: 上报自定义事件
    * @param eventName
    * @param eventProp
    */
    public static void xm_jsbridge_reportEvent_ShenCe(String eventName, String eventProp){
        mHandler.post(() -> {
            try {
                // An empty or null property string is reported as a null property object.
                if (!TextUtils.isEmpty(eventProp)){
                    JSONObject jsonObject = new JSONObject(eventProp);
                    ReportUtils.report(eventName, jsonObject);
                }else {
                    ReportUtils.report(eventName, null);
                }
            } catch (JSONException e) {
                // Malformed property JSON is logged, but the event is still reported, without
                // properties.
                LogUtils2.error("xm_jsbridge_reportEvent: eventProp JSON解析失败" + e.getMessage());
                ReportUtils.report(eventName, null);
            }
        });
    }

    /**
     * @Description: 空实现
     */
    public static void xm_jsbridge_reportCashSafeData(){

    }

    /**
     * @Description: 复制信息到剪切板, 并会回调xm_jsbridge_clipback()
     */
    public static void xm_jsbridge_setclipboarddata(String message) {
        try {
            ClipboardManager cm = (ClipboardManager) AppActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", message);
            // Runs on the caller's thread. The label string is fixed, and only the text in message
            // matters to paste targets.
            cm.setPrimaryClip(mClipData);
            JsBridge.getInstance().evalJs("xm_jsbridge_clipback" + "('success')");
        } catch (Exception e) {
            JsBridge.getInstance().evalJs("xm_jsbridge_clipback" + "('fail')");
            e.printStackTrace();
        } finally {
            // The finally block always sends 'complete' after either 'success' or 'fail', so JS
            // receives exactly two callbacks per call.
            JsBridge.getInstance().evalJs("xm_jsbridge_clipback" + "('complete')");
        }
    }

    /**
     * @param message
     * @Description: 需要调用微信分享api
     */
    public static void xm_jsbridge_sharewithqr(String message) {
        mHandler.post(() -> {
            LogUtils2.debug("share message: " + message);
            // The message must parse as ShareInfoBean. Only platform "wx" leads to a share, and
            // other platforms are ignored.
            ShareInfoBean shareInfoBean = new Gson().fromJson(message, ShareInfoBean.class);
            LogUtils2.debug("share message: " + shareInfoBean.getQrcodeUrl());
            if (shareInfoBean.getPlatform().equals("wx")) {
                WxShareHelper.getInstance().shareToWx(shareInfoBean);
            }
        });
    }

    /**
     * @param message1
     * @param message2
     * @Description: 自定义吐司信息
     */
    public static void xm_jsbridge_showCustomtoast(String message1,String message2) {
        LogUtils2.debug("showCustomtoast message: " + message1);
        mHandler.post(() -> {
            CustomToast.show(AppActivity.instance,message1,message2);
            //常规toast显示时间为3.5s，此处修改显示时间为7s
            new CountDownTimer(7000, 3500) {
                public void onTick(long millisUntilFinished) {
                    CustomToast.show(AppActivity.instance,message1,message2);
                }
                public void onFinish() {
                    CustomToast.cancel(AppActivity.instance);
                }
            }.start();
        });
    }

    /**
     * @Description: 显示金币或者经验值
     * @param message
     */
    public static void xm_jsbridge_showVideoToast(String message) {
        LogUtils2.debug("showVideoToast message: " + message);
        mHandler.post(() -> {
            // Displays the message through VideoToast on the main thread.
            VideoToast.show(AppActivity.instance, message);
        });
    }

    /**
     * @param message
     * @Description: 使用WebActivity打开网页
     */
    public static void xm_jsbridge_showWeb(String message) {
        Intent intent = new Intent(AppActivity.instance, WebActivity.class);
        // The raw message is passed as the "url" extra for WebActivity to load. It is started on
        // the caller's thread.
        intent.putExtra("url", message);
        AppActivity.instance.startActivity(intent);
    }

    /**
     * @Description: 显示信息流广告位，请访问AdManager代码
     * @param message
     */
    public static void xm_jsbridge_showbannerad(String message) {
        mHandler.post(() -> {
            LogUtils2.info("xm_jsbridge_showbannerad --> " + message);
            try {
                JSONObject jsonObject = new JSONObject(message);
                // Shows the feed ad previously loaded by xm_jsbridge_loadbannerad under the same
                // id.
                AdManager.getInstance().showFeedAd(jsonObject.getString("id"));
            } catch (JSONException e) {
                LogUtils2.error("xm_jsbridge_showbannerad --> error  " + e.getMessage());
            }
        });

    }

    /**
     * @Description: 显示客户端模板banner， 请访问AdManager代码
     * @param message
     */
    public static void xm_jsbridge_showexpressad(String message) {
        mHandler.post(() -> {
            LogUtils2.info("xm_jsbridge_showexpressad --> " + message);
            try {
                JSONObject jsonObject = new JSONObject(message);
                // Requires id, top, scaleX and scaleY. If any of them is missing or of the wrong
                // type, the whole call is logged and skipped.
                AdManager.getInstance().showExpressAd(jsonObject.getString("id"),
                        jsonObject.getInt("top"),
                        (float) jsonObject.getDouble("scaleX"),
                        (float) jsonObject.getDouble("scaleY"));
            } catch (JSONException e) {
                LogUtils2.error("xm_jsbridge_showexpressad --> error  " + e.getMessage());
            }
        });
    }

    /**
     * @Description: 显示插屏广告位
     * @param message
     */
    public static void xm_jsbridge_showinterstitialad(String message) {
        mHandler.post(() -> {
            LogUtils2.debug("showinterstitialad: " + message);
            try {
                JSONObject jsonObject = new JSONObject(message);
                AdManager.getInstance().showInterstitialAd(jsonObject.getString("id"));
            } catch (JSONException e) {
                LogUtils2.error("showinterstitialad message error  " + e);
            }
        });
    }

    /**
     * @Description: 显示准备好的激励视频, 请参照AdManager代码
     * @param message
     */
    public static void xm_jsbridge_showrewardvideo(String message) {
        mHandler.post(() -> {
            LogUtils2.debug("xm_jsbridge_showrewardvideo --> " + message);
            try {
                JSONObject jsonObject = new JSONObject(message);
                // Requires id, wait, ecpm and reLoadCount, and passes them to AdManager unchanged.
                AdManager.getInstance().showRewardVideo(jsonObject.getString("id"),
                        jsonObject.getBoolean("wait"),
                        jsonObject.getDouble("ecpm"),
                        jsonObject.getInt("reLoadCount"));
            } catch (JSONException e) {
                LogUtils2.error("xm_jsbridge_showrewardvideo message error  " + e.getMessage());
            }
        });
    }

    /**
     * @Description: 显示开屏广告, 请参照AdManager代码
     * @param message
     */
    public static void xm_jsbridge_showsplashad(String message) {
        mHandler.post(() -> {
            LogUtils2.info("xm_jsbridge_showSplash: " + message);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(message);
                // Splash ads in game are shown only when the config exists and open_inGame is
                // exactly 1. A null config or null field ends the call silently.
                if (AdManager.getInstance().getSplashConfig() == null || AdManager.getInstance().getSplashConfig().getOpen_inGame() == null || AdManager.getInstance().getSplashConfig().getOpen_inGame() != 1) {
                    return;
                }
                // Milliseconds elapsed since the timestamp AdManager holds.
                long intervalTime = System.currentTimeMillis() - AdManager.getInstance().getTimestamp();
                // Without "unlimit": true, a minimum interval applies. For example, with getTime()
                // of 30 the limit is 30000 ms, so an interval of 20000 returns early and one of
                // 31000 shows the ad.
                if (!jsonObject.has("unlimit") || !jsonObject.getBoolean("unlimit")) {
                    LogUtils2.debug( "splashAd 间隔时间：" + intervalTime + ", 配置时间：" + AdManager.getInstance().getSplashConfig().getTime());
                    // A null configured time blocks the show entirely, unless unlimit is set.
                    if (AdManager.getInstance().getSplashConfig().getTime() == null || intervalTime <= AdManager.getInstance().getSplashConfig().getTime() * 1000) {
                        return;
                    }
                    AdManager.getInstance().showSplashAd(jsonObject.getString("id"), false);
                } else {
                    AdManager.getInstance().showSplashAd(jsonObject.getString("id"), false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * @param message
     * @Description: 显示提示信息
     */
    public static void xm_jsbridge_showtoast(String message) {
        LogUtils2.debug("showToast message: " + message);
        mHandler.post(() -> {
            // LENGTH_LONG is used, and the toast is shown on the main thread.
            Toast.makeText(AppActivity.instance, message, Toast.LENGTH_LONG).show();
        });
    }


    /**
     * @Description: 同步ecpmAve给客户端
     * @param ecpmAve
     */
    public static void xm_jsbridge_syncEcpmAve(float ecpmAve) {
        LogUtils2.debug("xm_jsbridge_syncEcpmAve: ecpmAve: " + ecpmAve);
        // Stored on the caller's thread with no validation, so any float from JS, including zero
        // or a negative value, is kept.
        AdManager.getInstance().setEcpmAverage(ecpmAve);
    }

    /**
     * @param type
     * @Description: 手机震动提醒
     */
    public static void xm_jsbridge_vibrate(String type) {
        LogUtils2.error("vibrate:" + type);
        Vibrator vibrator = (Vibrator) AppActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
        // "1" vibrates for 300 ms and "2" for 1000 ms. Anything else plays the pattern: wait 1000
        // ms, vibrate 1000 ms, wait 1000 ms, played once because repeat is -1.
        if (type.equals("1"))
            vibrator.vibrate(300);
        else if (type.equals("2"))
            vibrator.vibrate(1000);
        else
            vibrator.vibrate(new long[]{1000, 1000, 1000}, -1);
    }

    /**
     * @Description: js app已经准备就绪了
     */
    public static void xm_nativebridge_clientready() {
        LogUtils2.info("xm_nativebridge_clientready");
        // The ready flag is set before notifying, so anything that checks the bridge state during
        // notifyClientReady already sees the client as ready.
        JsBridge.getInstance().getBridgeState().setClientReady(true);
        JsBridge.getInstance().notifyClientReady();
    }
}
