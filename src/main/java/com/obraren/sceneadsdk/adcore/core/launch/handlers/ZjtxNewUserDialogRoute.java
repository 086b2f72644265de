/*
 * Handles the new-user dialog action. It reads an entrance id from the nested data object and asks
 * ISupportService to show the dialog for it.
 */
package com.obraren.sceneadsdk.adcore.core.launch.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;

import org.json.JSONObject;

import common.text.codec.StringDecoder;

/**
 * Zjtx 新人弹窗
 *
 */
public class ZjtxNewUserDialogRoute extends RouteHandler {

    @Override
    public boolean handle(Context context, String params) {
        try {
            JSONObject json = new JSONObject(params);
            String action = json.optString(StringDecoder.decode(""));
            if(!TextUtils.isEmpty(action)){
                if (action.equals(StringDecoder.decode(""))) {
                    JSONObject data = json.optJSONObject(StringDecoder.decode(""));
                    // If the data object is absent, no dialog is shown and the method returns
                    // false.
                    if(data != null) {
                        // A missing field gives an empty entrance id, which is still passed to the
                        // service.
                        String entranceId = data.optString(StringDecoder.decode(""));

                        ServiceLocator.get(ISupportService.class).showZjtxNewUserDialog(entranceId);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on bad JSON, an empty or non-matching action, missing data, or a failing service
        // call.
        return false;
    }

}
