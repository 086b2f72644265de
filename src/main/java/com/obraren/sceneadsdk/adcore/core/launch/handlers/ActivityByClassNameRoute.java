/*
 * Handles one route action: it parses the parameters as JSON and, when the action field equals a
 * fixed name, starts an activity whose class name comes from StringDecoder, resolved within the
 * context's own package. It returns true only when that activity was started.
 */
package com.obraren.sceneadsdk.adcore.core.launch.handlers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.utils.device.DeviceUtils;

import org.json.JSONObject;

import common.text.codec.StringDecoder;

public class ActivityByClassNameRoute extends RouteHandler {
    @Override
    public boolean handle(Context context, String params) {
        // Bad JSON, or an exception while starting the activity, is printed and ends in the false
        // return below.
        try {
            JSONObject json = new JSONObject(params);
            String action = json.optString(StringDecoder.decode(""));
            if(!TextUtils.isEmpty(action)){
                if (action.equals(StringDecoder.decode(""))) {
                    Intent intent = new Intent();
                    intent.setClassName(context, StringDecoder.decode(""));
                    // setFlags replaces any earlier flags with NEW_TASK alone, which lets the
                    // start work when the context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    DeviceUtils.startActivity(context, intent);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
