/*
 * Fetches a remote version config and opens UpdateActivity when it names a newer build.
 * checkForUpdate starts fetchVersionConfig, which requests GameDef.forceConfigUrl; the response
 * callback turns the "update" object into versionConfig with Gson, then calls compareVersions.
 * compareVersions reads the installed version code, applies the game-id rules and may call
 * openUpdateActivity, which hands versionConfig to the update screen. These steps share
 * versionConfig, localPackageName and localVersionCode on the getInstance singleton, and
 * AppActivity.instance must be set before a response arrives.
 */
package com.quavonex.hongbao.bridge2;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import net.http.okhttp.utils.HttpUtils;
import net.http.okhttp.utils.callback.StringResponseCallback;

import com.google.gson.Gson;
import com.quavonex.hongbao.AppActivity;
import com.quavonex.hongbao.def.GameDef;
import com.quavonex.hongbao.def.VersionConfig;
import com.quavonex.hongbao.utils.LogUtils2;
import com.quavonex.hongbao.view.UpdateActivity;

import d.a.a.b_2;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionChecker {

    /**
     * Created lazily by getInstance; the private constructor leaves that as the way to get an
     * instance.
     */
    private static VersionChecker instance;
    /**
     * Assigned only in onResponse; while null, compareVersions returns early and
     * isRemoteAppInstalled returns false.
     */
    private VersionConfig versionConfig;
    /**
     * Public so the screen that receives the Intent can read the extra under the same name.
     */
    public static String   VERSION_CONFIG_KEY = "VERSION_CONFIG";
    private  String localPackageName  = "";
    /**
     * Refreshed on each compareVersions; if the package lookup throws, it keeps its earlier value
     * (0 on the first run), so any positive remote code then counts as newer.
     */
    private int localVersionCode = 0;

    private VersionChecker() {
    }

    //检查远程配置文件，检查是否有更新
    private void fetchVersionConfig() {
        LogUtils2.info("存在版本文件："+ GameDef.forceConfigUrl );
        // An empty url skips the request, so no comparison and no update screen follow.
        if (!TextUtils.isEmpty(GameDef.forceConfigUrl)){
            HttpUtils.get()
                    .url(GameDef.forceConfigUrl)
                    .build().execute(new StringResponseCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils2.error("版本文件拉取失败: "+e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils2.info("下载完成："+response);
                    try {
                        b_2 xmVersionConfig = new b_2.b_3(response).k();
                        LogUtils2.info("配置文件详情: "+xmVersionConfig.toString());
                        // Only a JSONException is caught here; if the "update" key is missing,
                        // getJSONObject throws and the check stops with a stack trace.
                        JSONObject updateJSON = xmVersionConfig.i().getJSONObject("update");
                        versionConfig = new Gson().fromJson(updateJSON.toString(), VersionConfig.class);
                        compareVersions();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    public static VersionChecker getInstance() {
        if (instance == null) {
            instance = new VersionChecker();
        }
        return instance;
    }

    //弹更新窗口
    private void openUpdateActivity() {
        Intent intent = new Intent(AppActivity.instance, UpdateActivity.class);
        // The whole config travels as one extra, so the update screen needs no second fetch.
        intent.putExtra(VERSION_CONFIG_KEY, versionConfig);
        AppActivity.instance.startActivity(intent);
    }

    //解析配置文件,版本检查逻辑
    private void compareVersions() {
        if (versionConfig == null) {
            LogUtils2.info("未获取到版本配置");
            return;
        }
        localPackageName =  AppActivity.instance.getPackageName();
        try {
            localVersionCode =AppActivity.instance.getPackageManager().getPackageInfo(localPackageName,
                    0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Same game id: update whenever the remote versionCode exceeds the local one, e.g. 12
        // against 10 opens the screen, 10 against 10 does not. A null or empty gameid matches
        // neither branch, so nothing happens.
        if(!TextUtils.isEmpty(versionConfig.getGameid()) && versionConfig.getGameid().equals(GameDef.gameId)){
            if (versionConfig.getVersionCode() > localVersionCode) {
                openUpdateActivity();
            }else{
                LogUtils2.debug("远程包不高于本地版本");
            }
        }else if(!TextUtils.isEmpty(versionConfig.getGameid()) && !versionConfig.getGameid().equals(
                GameDef.gameId)){
            // Different game id: matching package names act like the branch above; otherwise a
            // newer remote build also needs isForceUpdate "1" or the remote package missing.
            // Example: remote 12, local 10, other package, force "0" opens only if that package is
            // not installed.
            if (localPackageName.equals(versionConfig.getPackageName()) && versionConfig.getVersionCode() > localVersionCode) {
                openUpdateActivity();
            }else{
                //远程包版本高于本地包版本,且设置了强制更新
                if (versionConfig.getVersionCode() > localVersionCode && !TextUtils.isEmpty(versionConfig.getIsForceUpdate()) && versionConfig.getIsForceUpdate().equals("1")) {
                    openUpdateActivity();
                    //远程包版本高于本地包版本,未安装远程包
                }else if (versionConfig.getVersionCode() > localVersionCode && !isRemoteAppInstalled()) {
                    openUpdateActivity();
                }
            }

        }
    }

    //远程子游戏是否已经安装
    public boolean isRemoteAppInstalled() {
        // A missing config, empty game id or the local game id yields false, so only another
        // game's package is ever looked up.
        if (versionConfig == null || TextUtils.isEmpty(versionConfig.getGameid()) || versionConfig.getGameid().equals(GameDef.gameId)) {
            return false;
        }
        return isPackageInstalled(versionConfig.getPackageName());
    }


    //是否本地已经安装了该包名的应用
     public boolean isPackageInstalled(String packageName) {
         // getPackageInfo throws NameNotFoundException for an absent package, which is turned into
         // false.
         try {
             PackageInfo packageInfo =
                     AppActivity.instance.getPackageManager().getPackageInfo(packageName, 0);
             LogUtils2.debug("已安装与远程包同包名应用!" + packageInfo.packageName + ", " + packageInfo.versionName);
             return true;
         } catch (PackageManager.NameNotFoundException e) {
             return false;
         }
     }

    //外部调用入口
    public void checkForUpdate() {
        // Returns at once; the comparison runs later in the HTTP callback, and only if the request
        // succeeds.
        fetchVersionConfig();
    }
}
