/*
 * Opens the host app's main activity, taken from AdCoreConfig, when the route action matches.
 */
package com.obraren.sceneadsdk.adcore.core.launch.handlers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;

import org.json.JSONObject;

import common.text.codec.StringDecoder;

/**
 * 直接跳转到MainActivity
 *
 */
public class MainActivityRoute extends RouteHandler {

    @Override
    public boolean handle(Context context, String params) {
        try {
            JSONObject json = new JSONObject(params);
            String action = json.optString(StringDecoder.decode(""));
            if(!TextUtils.isEmpty(action)){
                if (action.equals(StringDecoder.decode(""))) {
                    // Both the config instance and the class are checked. If either is null,
                    // nothing starts, yet the method still returns true.
                    if(AdCoreConfig.getInstance() != null && AdCoreConfig.getInstance().getMainActivityClass() != null){
                        Intent intent = new Intent(context, AdCoreConfig.getInstance().getMainActivityClass());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The activity is started on the context directly rather than through
                        // DeviceUtils, so NEW_TASK is needed when the context is not an Activity.
                        context.startActivity(intent);
                    }

                    return true;
                }
            }
        } catch (Exception e) {
        }

        // Reached on a non-matching action or after any exception. Unlike the other handlers, this
        // one does not print the exception.
        return false;
    }

}
