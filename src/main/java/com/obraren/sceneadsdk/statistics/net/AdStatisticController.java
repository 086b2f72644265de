/*
 * Builds ad event payloads (show, click, download, install, video, preload) and hands them to the
 * third-party statistics uploader. Ad errors are reported through a separate POST request instead.
 * Each public method fixes an event type number and calls sendBasic or sendWithExtras. That method
 * builds a flat JSONObject from the place, ad and path fields, the caller's params, and an SDK
 * config object holding the city. It adds show and click counters when they are positive.
 * uploadEvent then maps the type to an event name, lifts one nested object's fields to the top
 * level, and passes the payload on. The class is a singleton that holds the application context.
 */
package com.obraren.sceneadsdk.statistics.net;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import codec.strings.decoder.StringDecoder;

import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.common.model.TaggedStringPair;
import com.obraren.sceneadsdk.base.services.ISdkConfigService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.statistics.third_party.ThirdPartyFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStatisticController {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * controller.
     */
    private volatile static AdStatisticController sInstance;
    private AdStatisticRequest mAdStatisticRequest;
    private Context mContext;

    private AdStatisticController(Context context) {
        // Holding the application context keeps the long-lived singleton from retaining an
        // activity.
        mContext = context.getApplicationContext();
        mAdStatisticRequest = new AdStatisticRequest(context.getApplicationContext());
    }

    public static AdStatisticController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AdStatisticController.class) {
                if (sInstance == null) {
                    sInstance = new AdStatisticController(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 广告点击统计
     *
     * @param adPath    广告路径
     * @param placeName 广告类别
     * @param adName    广告来源
     * @param adSource  第三方来源
     */
    public void adClicked(TaggedStringPair adPath, String placeName, String adName, int adSource, Map<String, Object> extras) {
        // A click is event type 1. The path's tag serves as the place id, so adPath must be
        // non-null, and a tag that is not an integer is sent as -1.
        sendBasic(adPath, adPath.getTag(), placeName, adName, adSource, 1, extras);
    }

    /**
     * 广告展示统计
     *
     * @param adPath    广告路径
     * @param placeName 广告类别
     * @param adName    广告来源
     * @param adSource  第三方来源
     */
    public void adShowed(TaggedStringPair adPath, String placeName, String adName, int adSource, Map<String, Object> extras) {
        // A show is event type 0, with the tag as the place id, as for clicks.
        sendBasic(adPath, adPath.getTag(), placeName, adName, adSource, 0, extras);
    }

    /**
     * 广告展示统计
     */
    public void adShowed(TaggedStringPair adPath, String placeName, String adName, int adSource, Map<String, Object> extras, Map<String, Object> sdkConfigParams) {
        // Unlike the five-argument overload, this passes sdkConfigParams through, and that
        // caller-owned map gets a city entry added.
        sendWithExtras(adPath, adPath.getTag(), placeName, adName, adSource, 0, extras, sdkConfigParams);
    }

    public void adClicked(TaggedStringPair adPath, String placeName, String adName, int adSource, Map<String, Object> extras, Map<String, Object> sdkConfigParams) {
        sendWithExtras(adPath, adPath.getTag(), placeName, adName, adSource, 1, extras, sdkConfigParams);
    }

    /**
     * 广告下载统计
     *
     * @param placeId   广告id
     * @param placeName 广告类别
     * @param adName    广告来源
     * @param adSource  第三方来源
     */
    public void adDownload(String placeId, String placeName, String adName, int adSource, Map<String, Object> extras) {
        // A download is event type 4. No ad path is sent, and placeId is used directly.
        sendBasic( null, placeId, placeName, adName, adSource, 4, extras);
    }

    /**
     * 安装包下载完毕统计
     *
     * @param placeId   广告id
     * @param placeName 广告类别
     * @param adName    广告来源
     * @param adSource  第三方来源
     */
    public void adInstall(String placeId, String placeName, String adName, int adSource, Map<String, Object> extras) {
        // An install is event type 2. uploadEvent has no case for 2, so this payload is built and
        // then ends without being uploaded.
        sendBasic(null, placeId, placeName, adName, adSource, 2, extras);
    }


    /**
     * 广告播放视频统计
     *
     * @param placeId   广告id
     * @param placeName 广告类别
     * @param adName    广告来源
     * @param adSource  第三方来源
     */
    public void adVideo(String placeId, String placeName, String adName, int adSource, Map<String, Object> extras) {

        // A video play is event type 3.
        sendBasic(null, placeId, placeName, adName, adSource, 3, extras);
    }

    /**
     * 预加载广告统计
     *
     * @param placeId  广告id
     * @param adName   广告来源
     * @param adSource 第三方来源
     */
    public void adPreDownload(String placeId, String adName, int adSource, Map<String, Object> extras) {
        // A preload uses a fixed decoded place name and event type 5.
        String placeName = StringDecoder.decode("");
        sendBasic(null, placeId, placeName, adName, adSource, 5, extras);
    }


    /**
     * 广告错误统计
     */
    public void adErrorStat(int adSource, String targetId, String adCodeId, String adId, String placeStr) {
        // Errors skip uploadEvent and go out as a direct POST through AdStatisticRequest. Both
        // callbacks only write to the log.
        mAdStatisticRequest.reportError(adSource, targetId, adCodeId, adId, placeStr, response -> {
            logObject(response);
        }, error -> {
            logVolleyError(error);
        });
    }

    /**
     * 基础字段
     * @param adPathJson    广告路径 [可空]
     * @param placeId   广告位ID
     * @param placeName 广告位name
     * @param adName    广告类型
     * @param adSource  广告渠道
     * @param eventType 事件类型
     * @param clientParams  业务字段
     */
    private void sendBasic(TaggedStringPair adPathJson, String placeId, String placeName,
                         String adName, int adSource, int eventType, Map<String, Object> clientParams) {
        // Passing null makes sendWithExtras create its own config map, so nothing owned by the
        // caller is changed.
        sendWithExtras(adPathJson, placeId, placeName, adName, adSource,eventType,
                clientParams, null);
    }

    /**
     * 上传所有 `场景sdk` 开放的接口数据
     *
     * @param adPathJson    广告路径 [可空]
     * @param placeId       广告位ID
     * @param placeName     广告位name
     * @param adName        广告类型
     * @param adSource      广告渠道
     * @param eventType     事件
     * @param clientParams  业务方透传数据
     */
    private void sendWithExtras(TaggedStringPair adPathJson, String placeId, String placeName,
                                 String adName, int adSource, int eventType, Map<String, Object> clientParams
            , Map<String, Object> sdkConfigParams) {
        JSONObject uploadData = new JSONObject();

        //广告位ID，非数字时为-1
        int placeIdNum;
        try{
            // Example: "1024" gives 1024. A null, empty or non-numeric id makes parseInt throw,
            // and -1 is used.
            placeIdNum = Integer.parseInt(placeId);
        }catch (Exception e){
            placeIdNum = -1;
        }
        try {
            String key_place_id = StringDecoder.decode("");
            uploadData.put(key_place_id, placeIdNum);

            String key_place_name = StringDecoder.decode("");
            uploadData.put(key_place_name, placeName);

            String key_event_type = StringDecoder.decode("");
            uploadData.put(key_event_type, eventType);

            String key_ad_name = StringDecoder.decode("");
            uploadData.put(key_ad_name, adName);
            String key_ad_source = StringDecoder.decode("");
            String adSourceValue;
            // Example: a source of 3 is sent as "3"; zero or a negative source is sent as an empty
            // string rather than a number.
            if(adSource > 0){
                adSourceValue = String.valueOf(adSource);
            }else{
                adSourceValue = "";
            }
            uploadData.put(key_ad_source, adSourceValue);

            String key_place_mark = StringDecoder.decode("");
            String placeMarkValue;
            // TextUtils.equals accepts a null placeName, which simply takes the else branch.
            if(TextUtils.equals(placeName, StringDecoder.decode(""))){
                placeMarkValue = StringDecoder.decode("");
            }else{
                placeMarkValue = StringDecoder.decode("");
            }
            uploadData.put(key_place_mark, placeMarkValue);

            // Only show and click events carry a path, so only they get the two path fields.
            if(adPathJson != null){
                String key_first = StringDecoder.decode("");
                uploadData.put(key_first, adPathJson.getFirst());

                String key_second = StringDecoder.decode("");
                uploadData.put(key_second, adPathJson.getSecond());
            }

            // Caller params are written after the fixed fields, so a caller key that matches one
            // of them replaces its value.
            if (clientParams != null) {
                for (Map.Entry<String, Object> entry : clientParams.entrySet()) {
                    uploadData.put(entry.getKey(), entry.getValue());
                }
            }

            if(sdkConfigParams == null) {
                // Without this, a caller's map would receive the city entry below.
                sdkConfigParams = new HashMap<>();
            }
            //城市
            String key_city = StringDecoder.decode("");
            sdkConfigParams.put(key_city, ServiceLocator.getService(ISdkConfigService.class).getCity());
            // new JSONObject(Map) copies the map's entries into a nested object, which is stored
            // under its own key.
            JSONObject uploadDataSdkConfig = new JSONObject(sdkConfigParams);
            String key_sdk_config_params = StringDecoder.decode("");
            uploadData.put(key_sdk_config_params, uploadDataSdkConfig);

            ISdkConfigService sdkConfigService = ServiceLocator.getService(ISdkConfigService.class);
            int adShowTimes = sdkConfigService.getAdShowTimes(mContext);
            // Show and click counters are sent only when positive; a zero count leaves the key
            // out.
            if(adShowTimes > 0) {
                String key_ad_show_times = StringDecoder.decode("");
                uploadData.put(key_ad_show_times, adShowTimes);
            }

            int adClickTimes = sdkConfigService.getAdClickTimes(mContext);
            if(adClickTimes > 0){
                String key_ad_click_times = StringDecoder.decode("");
                uploadData.put(key_ad_click_times, adClickTimes);
            }
        } catch (JSONException e) {
            // After a JSONException, uploadData keeps the fields added so far and is still
            // uploaded below.
            e.printStackTrace();
        }

        uploadEvent(uploadData, eventType);
    }

    private void uploadEvent(@NonNull JSONObject uploadData, int eventType){
        //未列出的事件类型没有事件名（null），不上传
        String eventName = null;
        // Event type 2, and any other number not listed here, leaves eventName null.
        switch (eventType){
            case 0:
                eventName = StringDecoder.decode("");
                break;
            case 1:
                eventName = StringDecoder.decode("");
                break;
            case 3:
                eventName = StringDecoder.decode("");
                break;
            case 4:
                eventName = StringDecoder.decode("");
                break;
            case 5:
                eventName = StringDecoder.decode("");
                break;
        }

        if(eventName == null){
            return;
        }

        // A nested object under this key is removed and its entries are copied to the top level.
        // Each copied entry overwrites any top-level key with the same name.
        JSONObject transTypeJSONObj = uploadData.optJSONObject(StringDecoder.decode(""));
        if(transTypeJSONObj != null){
            uploadData.remove(StringDecoder.decode(""));
            try{
                // The keys come from the detached nested object, so adding to uploadData does not
                // disturb this iteration.
                Iterator<String> keyIter = transTypeJSONObj.keys();
                String oriKey = "";
                while (keyIter.hasNext()){
                    oriKey = keyIter.next();
                    uploadData.put(oriKey, transTypeJSONObj.opt(oriKey));
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        // Which uploader receives the event name and payload is decided by
        // ThirdPartyFactory.getStatistics.
        ThirdPartyFactory.getStatistics().execUpload(mContext, eventName, uploadData);
    }

    /**
     * 打印volley请求失败错误
     *
     * @param error 请求错误对象
     */
    private static void logVolleyError(VolleyError error) {
        // A null error message is concatenated as the text "null".
        LogUtils.loge(null, StringDecoder.decode("") + error.getMessage());
    }

    /**
     * 请求成功时打印日志
     *
     * @param response 请求结果
     */
    private static void logObject(JSONObject response) {
        // Only a fixed message is logged; the response body is not.
        LogUtils.logd(null, StringDecoder.decode(""));
    }
}
