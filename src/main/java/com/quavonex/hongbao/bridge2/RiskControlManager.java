/*
 * Queries a remote indicator service about this device and turns the answers into analytics events
 * and cached risk flags. Each query method builds a SafeQueryBean, signs it with
 * CommonUtils.hmacSha1 over the product id, device id and timestamp, posts it as JSON through
 * HttpUtils, and handles the reply in a StringResponseCallback. checkShuMengRisk sets the
 * kickedOut, nativeUser, sim, developMode, noLimit and root flags and can open UpdateActivity.
 * queryIndicators and queryTongdunIndicators store or merge the returned list into
 * indicatorResults and pass each entry to reportIndicator or reportTongdunUser. Flags and the two
 * today totals change only inside these callbacks, so the getters return whatever the latest
 * handled reply left, or the constructor and field defaults before any reply.
 */
package com.quavonex.hongbao.bridge2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.text.TextUtils;

import net.http.okhttp.utils.HttpUtils;
import net.http.okhttp.utils.callback.StringResponseCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavonex.hongbao.AppActivity;
import com.quavonex.hongbao.def.GameDef;
import com.quavonex.hongbao.def.ReportDef;
import com.quavonex.hongbao.def.SafeQueryBean;
import com.quavonex.hongbao.def.SafeQureyResultBean;
import com.quavonex.hongbao.def.ShuMengBean;
import com.quavonex.hongbao.def.VersionConfig;
import com.quavonex.hongbao.utils.CommonUtils;
import com.quavonex.hongbao.utils.LogUtils2;
import com.quavonex.hongbao.utils.ReportUtils;
import com.quavonex.hongbao.view.UpdateActivity;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one shared set of risk flags, today totals and indicator results for the whole app. The
 * constructor is private, so callers reach the instance through getInstance.
 */
public class RiskControlManager {

    private List<SafeQureyResultBean> indicatorResults;

    /**
     * Starts with an empty result list and empty today totals. Because the totals start empty, the
     * average step in reportIndicator stays off until both 22006 and 22007 have arrived with
     * values.
     */
    private RiskControlManager() {
        indicatorResults = new ArrayList<>();
        totalCashMoneyToday = "";
        totalCashCountToday = "";
    }

    /**
     * Folds a new reply into the cache. A reply longer than the cache replaces it outright,
     * dropping any cached code the reply lacks. Otherwise only entries whose code matches are
     * overwritten, and new codes are not added. Example: a cache [A, B, C] and a reply [B'] leave
     * [A, B', C]. A reply [A', D] leaves [A', B, C], because D matches nothing. A four-entry reply
     * becomes the new cache.
     */
    private void mergeResults(List<SafeQureyResultBean> resultBeans) {
        if (resultBeans.size() > indicatorResults.size()) {
            indicatorResults = resultBeans;
        } else {
            for (SafeQureyResultBean resultBean : resultBeans) {
                // The inner loop does not stop at the first match, so every cached entry with the
                // same code is overwritten.
                for (int i = 0; i < indicatorResults.size(); i++) {
                    if (resultBean.getIndicatorCode().equals(indicatorResults.get(i).getIndicatorCode())) {
                        indicatorResults.set(i, resultBean);
                    }
                }
            }
        }
    }

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RiskControlManager instance;
    /**
     * kickedOut and sim are changed only by checkShuMengRisk. nativeUser, developMode, noLimit and
     * root are also set by reportIndicator. Before any reply, nativeUser reads true and the others
     * read false.
     */
    private boolean kickedOut = false;
    private boolean nativeUser = true;
    private boolean sim = false;
    private boolean developMode = false;
    private boolean noLimit = false;
    private boolean root = false;

    public static RiskControlManager getInstance() {
        if (instance == null) {
            instance = new RiskControlManager();
        }
        return instance;
    }

    /**
     * Maps one result to an analytics event, choosing the event name and JSON key by indicator
     * code, and updates cached flags for some codes. A code with no case sends nothing from the
     * switch but still reaches the average step at the end. isLaunchReport matters only for code
     * 11002.
     */
    private void reportIndicator(SafeQureyResultBean result, boolean isLaunchReport) {
        try {
            // A result with an empty value is dropped here, so it neither changes a flag nor
            // triggers the average report.
            if (result == null || TextUtils.isEmpty(result.getIndicatorValue())) {
                return;
            }
            JSONObject object = new JSONObject();
            switch (result.getIndicatorCode()) {
                case "11002":
                    // Example: value 12 at login gives danger_user_gyroscope "true" and
                    // danger_video_count "12". Value 7 at login gives "false" plus
                    // danger_video_count "7". Value 7 outside login adds only danger_video_count.
                    // Value 3 outside login sends an empty object.
                    if (!TextUtils.isEmpty(result.getIndicatorValue()) && isLaunchReport) {
                        object.put("danger_user_gyroscope", (Integer.valueOf(result.getIndicatorValue()) >= 10) + "");
                    } else if (Integer.valueOf(result.getIndicatorValue()) >= 10) {
                        object.put("danger_user_gyroscope", "true");
                    }
                    if (!TextUtils.isEmpty(result.getIndicatorValue()) && Integer.valueOf(result.getIndicatorValue()) >= 5) {
                        object.put("danger_video_count", result.getIndicatorValue());
                    }
                    ReportUtils.reportEvent("gyroscope", object);
                    break;
                case "11003":
                    // root, noLimit and developMode become true only for the exact string "1". Any
                    // other value, such as "2", sets them back to false.
                    root = result.getIndicatorValue().equals("1");
                    object.put("root", result.getIndicatorValue());
                    ReportUtils.reportEvent("phone_root", object);
                    break;
                case "11004":
                    noLimit = result.getIndicatorValue().equals("1");
                    object.put("no_limit", result.getIndicatorValue());
                    ReportUtils.reportEvent("phone_no_limit", object);
                    break;
                case "11005":
                    developMode = result.getIndicatorValue().equals("1");
                    object.put("develop_mode", result.getIndicatorValue());
                    ReportUtils.reportEvent("phone_develop_mode", object);
                    break;
                case "11006":
                    // This path only reports 11006; it never changes the sim flag, which
                    // checkShuMengRisk sets.
                    object.put("sim", result.getIndicatorValue());
                    ReportUtils.reportEvent("phone_sim", object);
                    break;
                case "11007":
                    object.put("xposed_check", result.getIndicatorValue());
                    ReportUtils.reportEvent("xposed", object);
                    break;
                case "12013":
                    // Threshold example: value "2" adds danger_user "true", while value "1" sends
                    // only ip_jump_count. Code 11014 below uses the same pattern with a threshold
                    // of 10.
                    if (!TextUtils.isEmpty(result.getIndicatorValue()) && Integer.valueOf(result.getIndicatorValue()) >= 2) {
                        object.put("danger_user", "true");
                    }
                    object.put("ip_jump_count", result.getIndicatorValue());
                    ReportUtils.reportEvent("ip_check", object);
                    break;
                case "11014":
                    if (!TextUtils.isEmpty(result.getIndicatorValue()) && Integer.valueOf(result.getIndicatorValue()) >= 10) {
                        object.put("danger_user_LT", "true");
                    }
                    object.put("ip_jump_count_LT", result.getIndicatorValue());
                    ReportUtils.reportEvent("ip_check_life", object);
                    break;
                case "21001":
                    // Only the value "1" marks the user as non-native; every other value sets
                    // nativeUser back to true.
                    if (result.getIndicatorValue() != null && result.getIndicatorValue().equals("1")) {
                        nativeUser = false;
                    } else {
                        nativeUser = true;
                    }
                    object.put("native", result.getIndicatorValue());
                    ReportUtils.reportEvent("native_user", object);
                    break;
                case "21002":
                    // Money, count and profit codes are sent as doubles, so the value "3.50" is
                    // reported as the number 3.5. The 2028 to 2055 video codes further down keep
                    // the raw string.
                    object.put("total_cash_money_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                case "21003":
                    object.put("total_cash_count_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                case "21004":
                    object.put("ave_cash_money_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                case "22006":
                    // The raw string is also kept so the average below can be computed once 22007
                    // has been seen too. Both totals stay set across calls and replies.
                    totalCashMoneyToday = result.getIndicatorValue();
                    object.put("total_cash_money_today_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                case "22007":
                    totalCashCountToday = result.getIndicatorValue();
                    object.put("total_cash_count_today_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                case "22008":
                    object.put("profit_today_new_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                case "31001":
                    object.put("add_up_login_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                case "31003":
                    object.put("ave_ecpm_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                case "32005":
                    object.put("total_video_price_today_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                case "31004":
                    object.put("total_video_price_history_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                case "32002":
                    object.put("add_up_video_count_today_new_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                case "31006":
                    object.put("add_up_video_count_history_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                case "42001":
                    object.put("day_loss_3_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                case "42002":
                    object.put("day_loss_5_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                case "42003":
                    object.put("day_loss_7_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                case "42007":
                    object.put("user_all_profit_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                case "42008":
                    object.put("user_pure_profit_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                case "42009":
                    object.put("dau_new", Double.valueOf(result.getIndicatorValue()));
                    ReportUtils.reportEvent("price_releva_new", object);
                    break;
                // Video codes pass the value through unchanged as a string under the event
                // video_releva.
                case "2028":
                    object.put("user_video_system_sure_count", result.getIndicatorValue());
                    ReportUtils.reportEvent("video_releva", object);
                    break;
                case "2030":
                    object.put("user_click_count", result.getIndicatorValue());
                    ReportUtils.reportEvent("video_releva", object);
                    break;
                case "2038":
                    object.put("user_click_ad_rate", result.getIndicatorValue());
                    ReportUtils.reportEvent("video_releva", object);
                    break;
                case "2040":
                    object.put("user_click_csj_ad_rate", result.getIndicatorValue());
                    ReportUtils.reportEvent("video_releva", object);
                    break;
                case "2042":
                    object.put("user_click_gdt_ad_rate", result.getIndicatorValue());
                    ReportUtils.reportEvent("video_releva", object);
                    break;
                case "2044":
                    object.put("user_click_ks_ad_rate", result.getIndicatorValue());
                    ReportUtils.reportEvent("video_releva", object);
                    break;
                case "2049":
                    object.put("user_click_ad_rate_today", result.getIndicatorValue());
                    ReportUtils.reportEvent("video_releva", object);
                    break;
                case "2051":
                    object.put("user_click_csj_ad_rate_today", result.getIndicatorValue());
                    ReportUtils.reportEvent("video_releva", object);
                    break;
                case "2053":
                    object.put("user_click_gdt_ad_rate_today", result.getIndicatorValue());
                    ReportUtils.reportEvent("video_releva", object);
                    break;
                case "2055":
                    object.put("user_click_ks_ad_rate_today", result.getIndicatorValue());
                    ReportUtils.reportEvent("video_releva", object);
                    break;
            }
            // Runs after every handled indicator, not only 22006 and 22007, once both today totals
            // are non-empty. It reuses the same object, so this second event also carries the key
            // the case above put. Example: money "12.5" and count "5" give 2.5. Count "0" sends 0
            // instead of dividing.
            if (!TextUtils.isEmpty(totalCashMoneyToday) && !TextUtils.isEmpty(totalCashCountToday)) {
                float moneyTotal = Float.valueOf(totalCashMoneyToday);
                int countTotal = Integer.valueOf(totalCashCountToday);
                if (countTotal != 0) {
                    float aveMoney = moneyTotal / countTotal;
                    object.put("ave_cash_money_today_new",aveMoney);
                    ReportUtils.reportEvent("price_releva_new", object);
                } else {
                    object.put("ave_cash_money_today_new",0);
                    ReportUtils.reportEvent("price_releva_new", object);
                }
            }
        } catch (JSONException e) {
            // Only JSON put failures are caught here, and they are just logged.
            LogUtils2.info(e.getMessage());
        }
    }

    /**
     * 风险系数上报(同盾)
     */
    private void reportTongdunUser(SafeQureyResultBean result) {
        // Sends one risk event per result, with the value under isDanger and the indicator code
        // under reason. Unlike reportIndicator, it changes no cached state.
        try {
            if (result == null || TextUtils.isEmpty(result.getIndicatorValue())) {
                return;
            }
            JSONObject object = new JSONObject();
            object.put("isDanger", result.getIndicatorValue());
            object.put("reason", result.getIndicatorCode());
            ReportUtils.reportRiskEvent("TongdunUser", object);
        } catch (JSONException e) {
            LogUtils2.info(e.getMessage());
        }
    }

    /**
     * Asks for six indicator codes and acts on them only when onResponse runs, so the flags keep
     * their old values until then. The callback keeps context and later uses it to start
     * UpdateActivity.
     */
    public void checkShuMengRisk(Context context) {
        final String[] liveConfigs = {"11001", "21001", "11006", "11005", "11004", "11003"};
        Long timestamp = System.currentTimeMillis();
        // Unlike the other two queries, this one sends the request even when the device id is
        // empty.
        final String deviceNo = SceneAdSdk.getDeviceId(AppActivity.instance);
        SafeQueryBean queryBean = new SafeQueryBean();
        // The signature and the request body both use the single timestamp, so both must
        // come from this one read of the clock.
        queryBean.setData(new SafeQueryBean.DataDTO(GameDef.ak, deviceNo, liveConfigs, GameDef.gameId, CommonUtils.hmacSha1(GameDef.sk, "prdId=" + GameDef.gameId + "&deviceId=" + deviceNo + "&timestamp=" + timestamp), timestamp));
        String data = new Gson().toJson(queryBean);
        LogUtils2.debug("风控查询参数:" + data);
        HttpUtils.postString().url("https://developer.service.example/commerce_developer_service/api/indicator/queryIndicator")
                .content(data).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringResponseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only logs. Flags keep their previous values, so
                        // kickedOut stays false if no reply is ever handled.
                        LogUtils2.debug("数盟 onError:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ShuMengBean liveQureyBean = new Gson().fromJson(response, ShuMengBean.class);
                        LogUtils2.debug("数盟 onResponse:" + response);
                        // The reply must parse, report success and carry code 0; otherwise no flag
                        // changes and nothing is reported.
                        if (liveQureyBean == null || !liveQureyBean.isSuccess() || liveQureyBean.getCode() != 0) {
                            return;
                        }
                        for (ShuMengBean.DataDTO result :
                                liveQureyBean.getData()) {
                            // A null entry or an empty value ends the loop with break, so the
                            // entries after it are not read at all.
                            if (result == null || TextUtils.isEmpty(result.getIndicatorValue())) {
                                break;
                            }
                            switch (result.getIndicatorCode()) {
                                case "11001":
                                    // Any value other than "0" sets kickedOut, whether or not the
                                    // redirect below happens.
                                    if (!result.getIndicatorValue().equals("0")) {
                                        LogUtils2.info("风险用户给我出去 O(∩_∩)O~");
                                        kickedOut = true;
                                        try {
                                            // The redirect needs a user config from JsBridge with
                                            // shumeng_switch equal to "1" and an out_game_config
                                            // entry. That entry is parsed into a VersionConfig and
                                            // passed to UpdateActivity under
                                            // VersionChecker.VERSION_CONFIG_KEY. Without that
                                            // config the user stays in the app, though kickedOut
                                            // remains true.
                                            if (JsBridge.getInstance().getUserConfig() != null && JsBridge.getInstance().getUserConfig().has("shumeng_switch") && JsBridge.getInstance().getUserConfig().getString("shumeng_switch").equals("1") && JsBridge.getInstance().getUserConfig().has("out_game_config")) {
                                                try {
                                                    String jsonVersion = JsBridge.getInstance().getUserConfig().getString("out_game_config");
                                                    VersionConfig versionConfig = new Gson().fromJson(jsonVersion, VersionConfig.class);
                                                    LogUtils2.info(versionConfig.toString());
                                                    context.startActivity(new Intent(context, UpdateActivity.class).putExtra(VersionChecker.VERSION_CONFIG_KEY, versionConfig));
                                                } catch (JSONException e) {
                                                    LogUtils2.info("json配置错误：" + e.getMessage());
                                                }
                                            } else {
                                                LogUtils2.info("由于没有配置导出游戏，放你进游戏！");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        kickedOut = false;
                                    }
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        // shumeng_result is the string "true" whenever the value
                                        // is not "0". For the value "3", the event also carries
                                        // shumeng_reason "3 " with a trailing space.
                                        jsonObject.put("shumeng_result", (!result.getIndicatorValue().equals("0")) + "");
                                        if (!result.getIndicatorValue().equals("0")) {
                                            jsonObject.put("shumeng_reason", result.getIndicatorValue() + " ");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Sent for every 11001 entry, kicked out or not, through
                                    // ReportUtils.report rather than reportEvent.
                                    ReportUtils.report(ReportDef.REPORT_SHUMENG, jsonObject);
                                    break;
                                case "21001":
                                    if (result.getIndicatorValue() != null && result.getIndicatorValue().equals("1")) {
                                        nativeUser = false;
                                    } else {
                                        nativeUser = true;
                                    }
                                    break;
                                case "11006":
                                    // Uses the same exact-"1" rule as reportIndicator. This is the
                                    // only place the sim flag is written.
                                    sim = result.getIndicatorValue().equals("1");
                                    break;
                                case "11005":
                                    developMode = result.getIndicatorValue().equals("1");
                                    break;
                                case "11004":
                                    noLimit = result.getIndicatorValue().equals("1");
                                    break;
                                case "11003":
                                    root = result.getIndicatorValue().equals("1");
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Returns the cached list itself, which later replies may replace or change in place through
     * mergeResults.
     */
    public List<SafeQureyResultBean> getIndicatorResults() {
        return indicatorResults;
    }

    public boolean isNativeUser() {
        return nativeUser;
    }

    public boolean isDevelopMode() {
        return developMode;
    }

    public boolean isSim() {
        return sim;
    }

    public boolean isNoLimit() {
        return noLimit;
    }

    public boolean isRoot() {
        return root;
    }

    /**
     * Reads the global ADB setting and treats a missing setting as 0. It needs
     * AppActivity.instance to be set when called.
     */
    public boolean isAdbEnabled() {
        return Settings.Global.getInt(AppActivity.instance.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    /**
     * Checks FLAG_DEBUGGABLE on this app's own ApplicationInfo each time it is called, whereas
     * developMode comes from the server reply.
     */
    public boolean isDebugMode() {
        return (AppActivity.instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True after checkShuMengRisk handled a 11001 entry with a value other than "0". It stays true
     * until a later reply carries "0" for that code.
     */
    public boolean isKickedOut() {
        return kickedOut;
    }

    /**
     * Today's cash total and count, held as raw strings from codes 22006 and 22007. They stay
     * empty until those codes arrive and are then kept across replies.
     */
    private String totalCashMoneyToday;
    private String totalCashCountToday;

    /**
     * Queries the fixed code list below and hands each answer to reportTongdunUser, so it sets no
     * flags.
     */
    public void reportTongdun() {
        String[] liveConfigs = {"11301", "11302", "11303", "11304", "11305", "11306", "11307",
                "11308", "11309", "11310", "11311", "11312", "11313", "11314", "11315", "11316",
                "11317", "11318", "11319", "11320", "11322", "11323", "11325", "11326", "11327", "11328", "11329"};//同盾风险系数
        LogUtils2.debug("reportTongdun");
        queryTongdunIndicators(liveConfigs);
    }

    /**
     * Every code in this list has a case in reportIndicator. Passing isLogin as true makes 11002
     * always send danger_user_gyroscope as "true" or "false".
     */
    public void reportLoginIndicators() {
        String[] liveConfigs = {"11002", "11003", "11004", "11005", "11006", "11007", "12013", "11014",
                "21001", "21002", "21003", "22006", "22007", "22008", "31001", "31003",
                "31004", "32005", "32002", "31006", "42001", "42002", "42003", "42007",
                "42008", "42009", "2028", "2030", "2038", "2040", "2042", "2044", "2049",
                "2051", "2053", "2055"};
        LogUtils2.debug("reportWithLogin");
        queryIndicators(liveConfigs, true);
    }

    /**
     * @param liveConfigs 参数标签集合
     * @param isLogin     是否在登录时上报
     */
    public void queryIndicators(final String[] liveConfigs, final boolean isLogin) {
        // Builds and signs the body first but sends nothing when SceneAdSdk returns no device id.
        // A handled reply either replaces an empty cache or merges into it, and then each entry is
        // reported with isLogin.
        Long timestamp = System.currentTimeMillis();
        final String deviceNo = SceneAdSdk.getDeviceId(AppActivity.instance);
        SafeQueryBean queryBean = new SafeQueryBean();
        // Signed like checkShuMengRisk: the HMAC input and the body share one timestamp.
        queryBean.setData(new SafeQueryBean.DataDTO(GameDef.ak, deviceNo, liveConfigs, GameDef.gameId, CommonUtils.hmacSha1(GameDef.sk, "prdId=" + GameDef.gameId + "&deviceId=" + deviceNo + "&timestamp=" + timestamp), timestamp));
        String data = new Gson().toJson(queryBean);
        // Without a device id, no request is made and no callback runs, so the cache and flags
        // stay as they were.
        if (TextUtils.isEmpty(deviceNo)) {
            return;
        }
        HttpUtils.postString().url("https://developer.service.example/commerce_developer_service/api/indicator/queryIndicator")
                .content(data).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringResponseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Both code 0 and success true are required. A reply missing either
                            // key is ignored without touching the cache.
                            if (obj.has("code") && obj.getInt("code") == 0 && obj.has("success") && obj.getBoolean("success")) {
                                String dataString = obj.getString("data");
                                Type type = new TypeToken<ArrayList<SafeQureyResultBean>>() {
                                }.getType();
                                // data is parsed by Gson as a JSON array of SafeQureyResultBean,
                                // using the TypeToken to keep the generic element type.
                                List<SafeQureyResultBean> resultBeans = new Gson().fromJson(dataString, type);
                                // A null or empty cache is replaced wholesale. Otherwise
                                // mergeResults applies its size rule, so a short reply only
                                // overwrites matching codes.
                                if (indicatorResults == null || indicatorResults.size() == 0) {
                                    indicatorResults = resultBeans;
                                } else {
                                    mergeResults(resultBeans);
                                }
                                // Every returned entry is reported, including codes that
                                // mergeResults did not keep in the cache.
                                if (resultBeans != null && resultBeans.size() > 0) {
                                    for (SafeQureyResultBean resultBean : resultBeans) {
                                        reportIndicator(resultBean, isLogin);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Uses the same signed request, response check and cache handling as queryIndicators. It also
     * logs the request and reply, and hands each entry to reportTongdunUser instead of
     * reportIndicator.
     */
    public void queryTongdunIndicators(final String[] liveConfigs) {
        Long timestamp = System.currentTimeMillis();
        final String deviceNo = SceneAdSdk.getDeviceId(AppActivity.instance);
        SafeQueryBean queryBean = new SafeQueryBean();
        queryBean.setData(new SafeQueryBean.DataDTO(GameDef.ak, deviceNo, liveConfigs, GameDef.gameId, CommonUtils.hmacSha1(GameDef.sk, "prdId=" + GameDef.gameId + "&deviceId=" + deviceNo + "&timestamp=" + timestamp), timestamp));
        String data = new Gson().toJson(queryBean);
        LogUtils2.debug("风控查询参数:" + data);
        // As in queryIndicators, an empty device id stops the call here, after the request body
        // has been built and logged.
        if (TextUtils.isEmpty(deviceNo)) {
            return;
        }
        HttpUtils.postString().url("https://developer.service.example/commerce_developer_service/api/indicator/queryIndicator")
                .content(data).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringResponseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.debug("数美：" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.has("code") && obj.getInt("code") == 0 && obj.has("success") && obj.getBoolean("success")) {
                                String dataString = obj.getString("data");
                                Type type = new TypeToken<ArrayList<SafeQureyResultBean>>() {
                                }.getType();
                                List<SafeQureyResultBean> resultBeans = new Gson().fromJson(dataString, type);
                                // This path shares indicatorResults with queryIndicators, so its
                                // codes are merged into the same cache and can replace it when the
                                // reply is longer.
                                if (indicatorResults == null || indicatorResults.size() == 0) {
                                    indicatorResults = resultBeans;
                                } else {
                                    mergeResults(resultBeans);
                                }
                                if (resultBeans != null && resultBeans.size() > 0) {
                                    for (SafeQureyResultBean resultBean : resultBeans) {
                                        reportTongdunUser(resultBean);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
