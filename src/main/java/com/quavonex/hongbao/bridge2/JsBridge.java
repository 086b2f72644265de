/*
 * Singleton that links Android code with the Cocos JavaScript runtime. It posts scripts to the GL
 * thread, fetches the remote user config and A/B test groups over HTTP, and reports results by
 * calling global xm_jsbridge_* script functions. init must run first, because it sets the context
 * and creates the CocosLifecycleState that evalJs checks. Until that state's setClientReady(true)
 * is called, every script is dropped with a log line. fetchConfig persists the config text under
 * USER_CONFIG_DATA, and getUserConfig prefers that stored copy over the in-memory field.
 */
package com.quavonex.hongbao.bridge2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import net.http.okhttp.utils.HttpUtils;
import net.http.okhttp.utils.callback.StringResponseCallback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.quavonex.hongbao.QuavonexApplication;
import com.quavonex.hongbao.ads.AdManager;
import com.quavonex.hongbao.def.ABTestGroupBean;
import com.quavonex.hongbao.def.ABTestParamBean;
import com.quavonex.hongbao.def.ConfigParamBean;
import com.quavonex.hongbao.def.GameDef;
import com.quavonex.hongbao.def.RewardAdCode;
import com.quavonex.hongbao.keeplive.KeepLiveService;
import com.quavonex.hongbao.utils.CommonUtils;
import com.quavonex.hongbao.utils.LogUtils2;
import com.obraren.scenead.ext.SceneAdSdkExt;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.money.SDKWrapper;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {


    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static JsBridge instance;

    private Context context;

    private CocosLifecycleState bridgeState;

    /**
     * Maps experiment id to group number and serves as a cache for notifyAbTestGroup.
     * fetchAbTestGroup writes the accepted markNum, or 0 for rejected or unparseable answers.
     * Network errors write nothing, so those experiments are requested again next time.
     */
    private static Map<String, Integer> abTestGroups = new HashMap<>();

    /**
     * Set true once a fetchConfig request finishes, on both the error path and the response path.
     */
    private boolean configFetched = false;
    /**
     * In-memory config; getUserConfig returns it only when no parseable stored copy exists.
     */
    private JSONObject userConfig;
    /**
     * When true, the config-success paths of fetchConfig also call notifyUserConfig.
     */
    private boolean userConfigPending = false;
    private boolean inGame = false;

    private JsBridge() {
    }

    public static Map<String, Integer> getAbTestGroups() {
        return abTestGroups;
    }

    public static JsBridge getInstance(){
        if(instance == null){
            instance = new JsBridge();
        }
        return instance;
    }

    /**
     * Answers the script's group query by calling
     * xm_jsbridge_getabtestgroupback_<experimentId>(group). The experiment id becomes part of the
     * function name as given. A cached group is sent at once; otherwise the fetched result is sent
     * from the callback. For example, experiment "e1" with group 2 yields
     * xm_jsbridge_getabtestgroupback_e1(2).
     */
    public void notifyAbTestGroup(String experimentId) {
        if (abTestGroups != null && abTestGroups.size() > 0 && abTestGroups.get(experimentId) != null){
            getInstance().evalJs("xm_jsbridge_getabtestgroupback_" + experimentId + "(" + String.valueOf(abTestGroups.get(experimentId)) + ")");
        }else {
            fetchAbTestGroup(experimentId, new JsBridge.AbTestCallback() {
                @Override
                public void onAbTestGroup(int groupCode) {
                    getInstance().evalJs("xm_jsbridge_getabtestgroupback_" + experimentId + "(" + groupCode + ")");
                }
            });
        }
    }

    /**
     * Receives the group number; 0 stands for every failed or rejected lookup.
     */
    public interface AbTestCallback{
        void onAbTestGroup(int groupCode);
    }
    /**
     * Asks the grouping service for experimentId's group. Each request outcome calls callback
     * once: with markNum when the answer passes every check, and with 0 otherwise.
     */
    public void fetchAbTestGroup(String experimentId, AbTestCallback callback){
        // The same timestamp goes into the signature source and into the Authorization header
        // object.
        long timeStamp = System.currentTimeMillis();
        String key = "YOUR_AB_TEST_SIGN_KEY";
        // 签名原文经 URL 编码后取 MD5
        String signSrc = "prdId="+ SceneAdSdk.getPrdId()+"&deviceId="+ SceneAdSdk.getDeviceId(QuavonexApplication.instance)+"&timestamp="+timeStamp+"&key="+key;
        try {
            // UTF-8 support is required on every Java platform, so this catch is not reached in
            // practice.
            signSrc = URLEncoder.encode(signSrc, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String sign = CommonUtils.md5(signSrc).toLowerCase();
        ABTestParamBean abTestParam = new ABTestParamBean(SceneAdSdk.getPrdId(), SceneAdSdk.getDeviceId(QuavonexApplication.instance), sign, timeStamp);

        // The Authorization header value is the whole parameter bean serialized as JSON.
        String auth = new Gson().toJson(abTestParam);
        JSONObject param = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("experimentId", experimentId);
            // appStart is 1 for a new player and 0 otherwise, taken from GameDef.isNewPlayer.
            data.put("appStart", GameDef.isNewPlayer ? 1:0);
            param.put("data", data);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        // The body is {"data":{"experimentId":...,"appStart":...}}, or "{}" if building it threw.
        HttpUtils.postString()
                .url("https://commerce.adplatform.example/commerce_grouping_service/api/ad/group/experiment_mark")
                .addHeader("Authorization",auth)
                .content(param.toString())
                .mediaType(MediaType.parse("application/json;charset=utf-8"))
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils2.error("AB测 experimentId 失败: "+e.getMessage());
                        // A network failure reports group 0 but leaves the cache untouched.
                        callback.onAbTestGroup(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.info("AB测 experimentId : "+response);
                        Gson gson = new Gson();
                        ABTestGroupBean abTestGroup = null;
                        try {
                            abTestGroup = gson.fromJson(response, ABTestGroupBean.class);
                        } catch (JsonParseException e) {
                            // A body that is not JSON counts as an invalid answer: group 0.
                        }
                        // Accepts only code 0, success true, non-null data echoing the same
                        // experimentId, status true and a present markNum. The equals-based checks
                        // keep null fields from throwing on unboxing. Any other answer, for
                        // example status false, reports and caches group 0.
                        if (abTestGroup != null && Integer.valueOf(0).equals(abTestGroup.getCode()) && Boolean.TRUE.equals(abTestGroup.getSuccess()) && abTestGroup.getData()!=null
                                && experimentId.equals(abTestGroup.getData().getExperimentId()) && Boolean.TRUE.equals(abTestGroup.getData().getStatus())
                                && abTestGroup.getData().getMarkNum() != null){
                            callback.onAbTestGroup(abTestGroup.getData().getMarkNum());
                            abTestGroups.put(experimentId, abTestGroup.getData().getMarkNum());
                        }else {
                            callback.onAbTestGroup(0);
                            abTestGroups.put(experimentId, 0);
                        }

                    }
                });
    }


    /**
     * Splits the pic_ad_fresh config value on commas into feed ad position ids. For example,
     * "a1,b2" gives {"a1","b2"}. Returns null when the config has no pic_ad_fresh entry.
     */
    public String[] getFeedAdPositions(){
        try {
            String[] ids =  getUserConfig().getString("pic_ad_fresh").split(",");
            LogUtils2.info("feed config:"+ids[0]+","+ids[1]);
            return ids;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reparses the stored USER_CONFIG_DATA text on each call, so it wins over the in-memory field.
     * If the stored text is empty or fails to parse, the field is returned. That field may be null
     * before any fetch.
     */
    public JSONObject getUserConfig() {
        JSONObject res = userConfig;
        if (!TextUtils.isEmpty(CommonUtils.getData("USER_CONFIG_DATA", ""))){
            try {
                res = new JSONObject(CommonUtils.getData("USER_CONFIG_DATA", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public CocosLifecycleState getBridgeState() {
        return bridgeState;
    }

    /**
     * Until bridgeState exists evalJs drops every script. The context set here is also used by
     * onPause, fetchConfig and notifyClientReady, so this must run first.
     */
    public void init(Context context){
        this.context = context;
        // WxShareHelper.registerWx uses AppActivity.instance, so the activity must already be set
        // when init runs.
        SDKWrapper.getInstance().init(context);
        WxShareHelper.getInstance().registerWx();

        // A fresh state starts not ready, so evalJs keeps dropping scripts until
        // setClientReady(true) is called.
        bridgeState = new CocosLifecycleState();
    }

    /**
     * Posts the script to the Cocos GL thread through Cocos2dxHelper.runOnGLThread, so it runs
     * asynchronously. Errors from evaluation are logged and swallowed. If the client is not ready,
     * the script is discarded rather than queued.
     */
    public void evalJs(final String script) {
        if (bridgeState != null && bridgeState.isClientReady()){
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    }catch (Exception ex){
                        LogUtils2.error(ex.getMessage());
                    }
                }
            });
        }else {
            LogUtils2.error("cocos还未启动");
        }
    }

    public boolean isConfigFetched() {
        return configFetched;
    }

    public boolean isInGame() {
        return inGame;
    }

    /**
     * Forwards pause to the SDK wrapper and, when the client is ready, to the script. It then
     * starts KeepLiveService with the context from init, so init must have run.
     */
    public void onPause(){
        SDKWrapper.getInstance().onPause();
        if (bridgeState!= null){
            bridgeState.notifyPause();
        }

        Intent service = new Intent(context, KeepLiveService.class);
        context.startService(service);

    }

    /**
     * Mirrors onPause but starts no service.
     */
    public void onResume() {
        SDKWrapper.getInstance().onResume();
        if (bridgeState!= null){
            bridgeState.notifyResume();
        }

    }


    public interface ConfigCallback{
        void onComplete();
    }

    /**
     * Signed with HMAC-SHA1 over prdId, deviceId and timestamp using GameDef.sk; the same timestamp
     * goes in the body. callback fires only on a code 0 answer or, on network error, when a
     * persisted config exists; configFetched becomes true on every path.
     */
    public void fetchConfig(ConfigCallback callback) {
        ConfigParamBean paramDTO = new ConfigParamBean();
        String prdId = SceneAdSdk.getPrdId();
        String deviceId = SceneAdSdk.getDeviceId(context);
        Long currentTime = System.currentTimeMillis();


        // The audience id list holds only GameDef.peopleId.
        List<String> paramsList = new ArrayList<>();
        paramsList.add(GameDef.peopleId);
        // DataDTO arguments in order: ak, request header text, id list, deviceId, prdId,
        // signature, timestamp.
        paramDTO.setData(new ConfigParamBean.DataDTO(GameDef.ak,
                NetSeverUtils.getRequestHeader(context).toString(),
                paramsList,
                deviceId
        , prdId,
                CommonUtils.hmacSha1(GameDef.sk, "prdId="+prdId+"&deviceId="+deviceId+"&timestamp="+currentTime),
                currentTime
        ));


        String params = new Gson().toJson(paramDTO);
        LogUtils2.info("配置参数："+params);

        HttpUtils.postString()
                .url("https://developer.adplatform.example/commerce_developer_service/api/audience/getAudienceJsonInfo")
                .content(params)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils2.error("拉取配置出错:"+e.getMessage());
                        // Clearing the field is harmless here, because getUserConfig reads the
                        // stored copy anyway. The parse only checks and logs that copy; if it
                        // fails, callback is not called.
                        if (!TextUtils.isEmpty(CommonUtils.getData("USER_CONFIG_DATA", ""))){
                            try {
                                setUserConfig(null);
                                LogUtils2.error("用上次缓存的数据:"+new JSONObject(CommonUtils.getData("USER_CONFIG_DATA", "")).toString());
                                callback.onComplete();
                                if (userConfigPending){
                                    notifyUserConfig();
                                }
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        }
                        // Reached even when no stored copy exists and callback never fired.
                        configFetched = true;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Loads the stored copy first, so a non-zero code still leaves the
                            // last good config in memory.
                            if (!TextUtils.isEmpty(CommonUtils.getData("USER_CONFIG_DATA", ""))){
                                JSONObject json = new JSONObject(CommonUtils.getData("USER_CONFIG_DATA", ""));
                                setUserConfig(json);
                            }
                            JSONObject json = new JSONObject(response);
                            // On code 0 the data.json string is stored verbatim and then parsed.
                            // For example, {"code":0,"data":{"json":"{\"a\":1}"}} stores {"a":1}.
                            // Any other code skips callback.
                            if (json.has("code") && json.getInt("code") == 0){
                                String data = json.getJSONObject("data").getString("json");
                                CommonUtils.saveData("USER_CONFIG_DATA", data);
                                json = new JSONObject(data);
                                setUserConfig(json);
                                LogUtils2.info("配置:" + json.toString());
                                callback.onComplete();
                                if (userConfigPending){
                                    notifyUserConfig();
                                }
                            }

                        } catch (JSONException jsonException) {
                            // An unparseable response falls back to the stored copy without
                            // calling callback.
                            LogUtils2.error("拉取配置失败:"+jsonException.getMessage());
                            if (!TextUtils.isEmpty(CommonUtils.getData("USER_CONFIG_DATA", ""))){
                                try {
                                    JSONObject json = new JSONObject(CommonUtils.getData("USER_CONFIG_DATA", ""));
                                    setUserConfig(json);
                                    if (userConfigPending){
                                        notifyUserConfig();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        configFetched = true;
                    }
                });

    }

    /**
     * Sends the startup payload to xm_jsbridge_clientreadyback once the client is ready and
     * AdManager reports both authorization and device activation. A failed check only logs;
     * nothing is retried here.
     */
    public void notifyClientReady(){
        if (getBridgeState() != null && getBridgeState().isClientReady()){
            if (!AdManager.getInstance().isAuthorized()){
                LogUtils2.error("xmsdk not ready!");
                return;
            }
            if (!AdManager.getInstance().isDeviceActivated()){
                LogUtils2.error("channel not ready!");
                return;
            }
            LogUtils2.info("pass check!!!");
            JSONObject object = new JSONObject();
            String pkgName = context.getPackageName();

            String userId = "";
            String params = "";
            boolean isShowStoreGame = false;
            // A user id from the SDK is persisted under XM_USERID_KEY. Without one, the last
            // persisted id is used; failing that, the id is the empty string.
            if(!TextUtils.isEmpty(SceneAdSdk.getUserId())){
                userId = SceneAdSdk.getUserId();
                CommonUtils.saveData("XM_USERID_KEY", userId);
            }else if(!TextUtils.isEmpty(CommonUtils.getData("XM_USERID_KEY", ""))){
                userId = CommonUtils.getData("XM_USERID_KEY", "");
            }
            try {
                JSONObject config = JsBridge.getInstance().getUserConfig();
                // isShowStoreGame becomes true if Privacy_no_ad is "1". It also becomes true if
                // the app's version name appears in the comma list Privacy_shop, for example
                // version 1.0.3 with "1.0.2,1.0.3".
                if (config != null && config.has("Privacy_no_ad") && config.getString("Privacy_no_ad").equals("1")){
                    isShowStoreGame = true;
                }
                if (config != null && config.has("Privacy_shop")){
                    String[] shops = config.getString("Privacy_shop").split(",");
                    for (String shop:shops){
                        if (shop.equals(CommonUtils.getAppVersionName())){
                            isShowStoreGame = true;
                        }
                    }
                }
                object.put("gameid",GameDef.gameId);
                object.put("hotupdateurl", GameDef.hotUpdateUrl);
                object.put("gameserverurl", GameDef.gameServerUrl);
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
                if (packageInfo != null) {
                    // The key is versionCode but the value is the version name string.
                    object.put("versionCode", packageInfo.versionName);
                }
                object.put("userId", userId);
                object.put("deviceId", SceneAdSdk.getDeviceId(context));
                object.put("isShowStoreGame", isShowStoreGame);
                object.put("channelCode", GameDef.channelCode);
                object.put("isNatureChannel", GameDef.isNatureChannel);
                object.put("marketingPlatform", GameDef.marketingPlatform);
                // params is assigned only after every put succeeds, so any exception sends '' to
                // the script.
                params = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils2.error("JSONException:"+e.getMessage());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                LogUtils2.error("NameNotFoundException:"+e.getMessage());
            }


            // 转义反斜杠和单引号，使参数作为 JS 单引号字符串原样传入
            String script = "xm_jsbridge_clientreadyback('" + params.replace("\\", "\\\\").replace("'", "\\'") + "')";
            LogUtils2.info("run back:"+script);
            evalJs(script);

        }else {
            LogUtils2.error("android not ready!");
        }

    }

    public void setInGame(boolean inGame) {
        this.inGame = inGame;
    }

    public void setUserConfig(JSONObject userConfig) {
        this.userConfig = userConfig;
    }

    public void setUserConfigPending(boolean userConfigPending) {
        this.userConfigPending = userConfigPending;
    }

    /**
     * Passes the config JSON as a literal object argument to xm_jsbridge_userConfigBack. It then
     * reads rewardads, a JSON array of RewardAdCode objects, and sets the default reward video
     * positions to their codes in list order. If rewardads is missing, the resulting JSONException
     * is caught after the script call has already been issued.
     */
    public void notifyUserConfig() {
        if (JsBridge.getInstance().getUserConfig() != null){
            String params =  JsBridge.getInstance().getUserConfig().toString();
            JsBridge.getInstance().evalJs("xm_jsbridge_userConfigBack("+params+")");

            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<RewardAdCode>>(){}.getType();
            try {
                List<RewardAdCode> list= gson.fromJson(JsBridge.getInstance().getUserConfig().getString("rewardads"), type);
                String[] positions = new String[list.size()];
                for (int i=0;i<positions.length;i++){
                    positions[i] = list.get(i).getCode();
                }
                SceneAdSdkExt.setDefaultRewardVideoAdPosition(positions);

            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
