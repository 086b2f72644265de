/*
 * Handles the sign-welfare action. When the action matches, it reads an optional data object into
 * two strings for a StringPair and a third "gold" string. It puts these on an Intent with a back
 * route and a launch type, then opens the screen through ISupportService.
 */
package com.obraren.sceneadsdk.adcore.core.launch.handlers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.launch.LaunchUtils;
import com.obraren.sceneadsdk.base.common.model.StringPair;
import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;

import org.json.JSONObject;

import common.text.codec.StringDecoder;

/**
 * Unlike WheelRoute, this handler calls the back-route injection whether or not data is present.
 */
public class SignFuliRoute extends RouteHandler {
    @Override
    public boolean handle(Context context, String params) {
        try {
            JSONObject json = new JSONObject(params);
            String action = json.optString(StringDecoder.decode(""));
            if(!TextUtils.isEmpty(action)){
                if (action.equals(StringDecoder.decode(""))) {
                    JSONObject data = json.optJSONObject(StringDecoder.decode(""));
                    // gold stays null only when data is absent. With data present, optString gives
                    // an empty string for a missing key instead.
                    String gold = null;
                    // The pair is always attached to the intent, and it is left unset when data is
                    // absent.
                    StringPair stringPair = new StringPair();
                    if(data != null) {
                        String source = data.optString(StringDecoder.decode(""));
                        String extra = data.optString(StringDecoder.decode(""));
                        stringPair.setFirst(source);
                        stringPair.setSecond(extra);
                        gold = data.optString(StringDecoder.decode(""));
                    }
                    Intent intent = new Intent();
                    intent.putExtra(StringDecoder.decode(""), gold);
                    intent.putExtra(StringDecoder.decode(""), stringPair);
                    // data may be null here, because the injection sits outside the null check
                    // above.
                    LaunchUtils.injectBackRouteIntoIntent(intent, data);
                    LaunchUtils.injectLaunchTypeToIntent(intent, StringDecoder.decode(""), null);
                    ServiceLocator.get(ISupportService.class).openSignFuliActivity(context, intent);
                    // Returns true once openSignFuliActivity returns, whether or not data was
                    // present.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
