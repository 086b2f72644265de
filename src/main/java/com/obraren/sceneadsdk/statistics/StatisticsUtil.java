/*
 * Adds an ad path, a StringPair of two values, to statistics data in one of two forms: a nested
 * object inside a launch-info JSON string, or two query parameters appended to a URL. Both methods
 * call getFirst and getSecond on the pair, so adPath must be non-null.
 */
package com.obraren.sceneadsdk.statistics;

import android.net.Uri;
import android.text.TextUtils;

import codec.strings.decoder.StringDecoder;

import com.obraren.sceneadsdk.base.common.model.StringPair;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsUtil {

    /**
     * 向启动信息对应的Json中添加广告路径信息
     * @param oriJsonStr   原启动信息json字符串
     * @param adPath        广告路径
     * @return  返回一个添加了广告路径字段的json字符串
     */
    public static String insertAdPathToLaunchJson(String oriJsonStr, StringPair adPath){
        // Starts as the input so that a parse or put failure returns the original string
        // unchanged.
        String outJsonStr = oriJsonStr;

        String key_ad_path = StringDecoder.decode("");
        try{
            JSONObject oriJson = new JSONObject(outJsonStr);
            // An existing nested object is reused so its other fields survive; only the two path
            // keys are overwritten.
            JSONObject adPathJsonObj = oriJson.optJSONObject(key_ad_path);
            if(adPathJsonObj == null){
                adPathJsonObj = new JSONObject();
            }

            String key_first = StringDecoder.decode("");
            adPathJsonObj.put(key_first, adPath.getFirst());

            String key_second = StringDecoder.decode("");
            adPathJsonObj.put(key_second, adPath.getSecond());

            oriJson.put(key_ad_path, adPathJsonObj);

            outJsonStr = oriJson.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }

        return outJsonStr;
    }

    /**
     * 插入广告路径参数
     *
     * @param url 地址
     * @param adPath 广告路径
     * @return 插入后的url
     */
    public static String insertAdPathToUrl(String url, StringPair adPath){
        // A null or empty URL is returned as it is, without parsing.
        if(TextUtils.isEmpty(url)){
            return url;
        }

        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();

        String key_first = StringDecoder.decode("");
        // appendQueryParameter adds a parameter rather than replacing one, so a URL that already
        // carries these keys ends up with them twice.
        builder.appendQueryParameter(key_first, adPath.getFirst());
        String key_second = StringDecoder.decode("");
        builder.appendQueryParameter(key_second, adPath.getSecond());

        return builder.toString();
    }

}
