/*
 * Handles the wheel action. It builds an Intent that always carries a StringPair and a launch
 * type. When a data object is present, the intent also gets a WheelConfigBean deserialized from
 * that object and back-route data. It then calls ISupportService.openWheel.
 */
package com.obraren.sceneadsdk.adcore.core.launch.handlers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.adcore.core.launch.LaunchUtils;
import com.obraren.sceneadsdk.base.beans.wheel.WheelConfigBean;
import com.obraren.sceneadsdk.base.common.model.StringPair;
import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;

import org.json.JSONObject;

import common.text.codec.StringDecoder;

/**
 * 轮盘处理
 *
 */
public class WheelRoute extends RouteHandler {

    @Override
    public boolean handle(Context context, String params) {
        try {
            JSONObject json = new JSONObject(params);
            String action = json.optString(StringDecoder.decode(""));
            if(!TextUtils.isEmpty(action)){
                if (action.equals(StringDecoder.decode(""))) {
                    JSONObject data = json.optJSONObject(StringDecoder.decode(""));
                    Intent intent = new Intent();
                    StringPair stringPair = new StringPair();
                    if(data != null) {
                        // The whole data object is mapped onto the bean. If the fastjson parse
                        // fails, the catch returns false and the wheel is not opened.
                        WheelConfigBean bean = JSON.parseObject(data.toString(), WheelConfigBean.class);
                        // Putting the bean into an intent requires WheelConfigBean to be
                        // Serializable or Parcelable.
                        intent.putExtra(StringDecoder.decode(""), bean);
                        String source = data.optString(StringDecoder.decode(""));
                        String extra = data.optString(StringDecoder.decode(""));
                        stringPair.setFirst(source);
                        stringPair.setSecond(extra);
                        // Back-route data is added only when data exists, so a null object never
                        // reaches LaunchUtils here.
                        LaunchUtils.injectBackRouteIntoIntent(intent, data);
                    }
                    // The pair extra is always set, and it stays unset inside when data is absent.
                    intent.putExtra(StringDecoder.decode(""), stringPair);
                    // The launch type is injected after all other extras, with a null third
                    // argument.
                    LaunchUtils.injectLaunchTypeToIntent(intent,StringDecoder.decode(""), null);
                    ServiceLocator.get(ISupportService.class).openWheel(context, intent);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
