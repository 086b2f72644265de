/*
 * Process-wide Application that copies the game's keys, ids, URLs and channel settings from
 * resources into GameDef's static fields, then initializes the ad SDK and its extension. The
 * copying must finish before initSceneAdSdk runs, because that method reads GameDef. instance
 * gives other code static access to the application.
 */
package com.quavonex.hongbao;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.obraren.scenead.ext.SceneAdSdkExt;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.quavonex.hongbao.def.GameDef;
import com.quavonex.rrccy.R;

public class QuavonexApplication extends Application {
    public static QuavonexApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // GameDef 必须在任何代码使用 JsBridge 之前赋值
        Resources res = getResources();
        GameDef.ak = res.getString(R.string.hongbao_app_key);
        GameDef.sk = res.getString(R.string.hongbao_app_secret);
        GameDef.gameId = res.getString(R.string.hongbao_game_id);
        GameDef.peopleId = res.getString(R.string.hongbao_people_id);
        GameDef.wxAppId = res.getString(R.string.hongbao_wx_app_id);
        GameDef.gameServerUrl = res.getString(R.string.hongbao_game_server_url);
        GameDef.hotUpdateUrl = res.getString(R.string.hongbao_hot_update_url);
        GameDef.forceConfigUrl = res.getString(R.string.hongbao_force_config_url);
        GameDef.channelCode = res.getString(R.string.hongbao_channel_code);
        GameDef.isNatureChannel = res.getBoolean(R.bool.hongbao_nature_channel);
        GameDef.marketingPlatform = res.getInteger(R.integer.hongbao_marketing_platform);
        GameDef.marketingPlatformStr = res.getString(R.string.hongbao_marketing_platform_name);
        // Taken from the running package rather than from resources, so it always matches the
        // installed build.
        GameDef.packageName = getPackageName();
        GameDef.csjAppId = res.getString(R.string.hongbao_csj_app_id);
        initSceneAdSdk();
    }

    /**
     * 经 SDK 门面初始化广告 SDK：产品 id 与游戏 id 相同
     */
    private void initSceneAdSdk() {
        SceneAdParams params = new SceneAdParams();
        params.setPrdId(GameDef.gameId);
        // Debug mode follows the manifest's debuggable flag, so debug builds turn it on without a
        // separate resource.
        params.setDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        params.setMainActivityClass(AppActivity.class);
        // gdtAppId, ksAppId and bingomobiId are not assigned in onCreate, so they keep whatever
        // values GameDef already holds.
        params.setGdtAppId(GameDef.gdtAppId);
        params.setCsjAppId(GameDef.csjAppId);
        params.setKuaiShouAppId(GameDef.ksAppId);
        params.setBingomobiAppId(GameDef.bingomobiId);
        // The core SDK is initialized first; SceneAdSdkExt follows with the risk switch read from
        // hongbao_ad_risk_enabled.
        SceneAdSdk.init(this, params);
        SceneAdSdkExt.init(this, getResources().getBoolean(R.bool.hongbao_ad_risk_enabled));
    }
}
