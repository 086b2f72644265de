/*
 * Static entry point for the host app. init must run first: it hands the params to AdCoreConfig,
 * starts MMKV and the utility library, registers the module, user and config services in
 * ServiceLocator, builds the source manager from the params, then starts image loading, background
 * flushing of buffered statistics, device activation and pre-download. The id getters and
 * reportCustomKeyPoint then read the process-wide state held by AdCoreConfig. Login and logout go
 * through WxSignInService, and logout also clears the stored user id.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.obraren.sceneadsdk.adsource.config.manager.AdSourceConfigManager;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.net.image.ImageLoaderSetup;
import com.obraren.sceneadsdk.base.services.IModuleSceneAdService;
import com.obraren.sceneadsdk.base.services.ISdkConfigService;
import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.services.ModuleSceneAdService;
import com.obraren.sceneadsdk.base.services.SdkConfigService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;
import com.obraren.sceneadsdk.base.services.UserService;
import com.obraren.sceneadsdk.base.beans.wx.IWxCallback;
import com.obraren.sceneadsdk.base.beans.wx.WxLoginResult;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.deviceActivate.DeviceActivator;
import com.obraren.sceneadsdk.statistics.StatisticsManager;
import com.obraren.sceneadsdk.statistics.dispatch.BufferedStatistics;
import com.obraren.sceneadsdk.wxlogin.WxSignInService;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

/**
 * SDK 对外的静态入口：初始化、设备 id、产品 id、用户 id、自定义锚点上报
 */
public class SceneAdSdk {

    private static final String TAG = "SceneAdSdk";

    /**
     * 初始化 SDK：参数、存储、服务、图片加载、统计的后台上报、设备激活
     */
    public static void init(Application application, SceneAdParams params) {
        // Runs first so the application and params are stored before any later step runs.
        AdCoreConfig.init(application, params);
        // MMKV must be initialised before any MMKV instance is opened, including through
        // MMKVUtils.
        MMKV.initialize(application);
        Utils.init(application);

        // Services are registered before the source manager and the later start-up steps run.
        ServiceLocator.register(IModuleSceneAdService.class, new ModuleSceneAdService());
        ServiceLocator.register(IUserService.class, new UserService(application));
        ServiceLocator.register(ISdkConfigService.class, new SdkConfigService());
        AdSourceConfigManager.initWithoutContext();
        // checkDynamicIds is called on the instance just built from these params.
        SourceManager.buildInstance(params);
        SourceManager.getInstance().checkDynamicIds();

        ImageLoaderSetup.init(application);
        // Statistics are buffered and flushed when the app goes to the background rather than sent
        // per event.
        BufferedStatistics.getInstance(application).registerFlushOnBackground();
        DeviceActivator.getInstance().activate(application);
        com.obraren.sceneadsdk.adcore.predownload.PreDownloadRepository.getInstance().startPreDownload(application);
        LogUtils.logi(TAG, "init prdId=" + params.getPrdId());
    }

    /**
     * 设备 id
     */
    public static String getDeviceId(Context context) {
        // Returns the Android id, not a generated identifier.
        return NetSeverUtils.getAndroidId(context);
    }

    /**
     * 产品 id
     */
    public static String getPrdId() {
        return AdCoreConfig.getProductId();
    }

    /**
     * 用户 id
     */
    public static String getUserId() {
        return AdCoreConfig.getUserId();
    }

    /**
     * 上报自定义锚点
     */
    public static void reportCustomKeyPoint(int keyPoint, String value) {
        // Builds the event properties, for example keyPoint 3 with value "x" becomes
        // {"key_point":3,"value":"x"}. If a put throws, the trace is printed and the event is
        // still sent with whatever was added.
        JSONObject properties = new JSONObject();
        try {
            properties.put("key_point", keyPoint);
            properties.put("value", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the context held by AdCoreConfig, not one passed in by the caller.
        StatisticsManager.getIns(AdCoreConfig.getContext()).doStatistics("custom_key_point", properties);
    }

    /**
     * 微信登录：登录服务的结果在主线程回调
     */
    public static void wxLogin(Activity activity, final IWxCallback callback) {
        // The call returns at once; sign-in and the callback both run later on the main thread, so
        // a null callback fails inside the posted task rather than at the call.
        new Handler(Looper.getMainLooper()).post(() -> {
            WxLoginResult result = WxSignInService.signIn();
            LogUtils.logi(TAG, "wx login: " + result);
            callback.onWxLoginAuthorizeResult(result);
        });
    }

    /**
     * 退出登录
     */
    public static void logout(Activity activity) {
        // Signs out of the login service first, then drops the user id that getUserId reads.
        WxSignInService.signOut();
        AdCoreConfig.setUserId(null);
        LogUtils.logi(TAG, "logout");
    }
}
