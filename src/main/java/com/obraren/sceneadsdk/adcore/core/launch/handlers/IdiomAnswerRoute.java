/*
 * Handles the idiom-answer action. It builds an empty Intent and lets LaunchUtils add back-route
 * data from a nested object plus a launch type. It then asks ISupportService to open the
 * idiom-answer screen with that intent.
 */
package com.obraren.sceneadsdk.adcore.core.launch.handlers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.launch.LaunchUtils;
import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;

import org.json.JSONObject;

import common.text.codec.StringDecoder;

/**
 * 成语答题处理
 *
 */
public class IdiomAnswerRoute extends RouteHandler {

    @Override
    public boolean handle(Context context, String params) {
        try {
            JSONObject json = new JSONObject(params);
            String action = json.optString(StringDecoder.decode(""));
            if(!TextUtils.isEmpty(action)){
                if (action.equals(StringDecoder.decode(""))) {
                    Intent intent = new Intent();
                    // optJSONObject returns null when the field is absent or is not an object, and
                    // that null is passed on as it is.
                    LaunchUtils.injectBackRouteIntoIntent(intent, json.optJSONObject(StringDecoder.decode("")));
                    // The null third argument is handed to LaunchUtils unchanged. The launch type
                    // is set after the back route.
                    LaunchUtils.injectLaunchTypeToIntent(intent, StringDecoder.decode(""), null);
                    ServiceLocator.get(ISupportService.class).launchIdiomAnswer(context, intent);
                    // True means the launch call returned without throwing. It does not confirm
                    // what the service did.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
