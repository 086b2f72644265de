/*
 * Opens the withdraw screen through ISupportService and returns true when the action name matches.
 * Other names, unparsable JSON or a failing service call all return false.
 */
package com.obraren.sceneadsdk.adcore.core.launch.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;

import org.json.JSONObject;

import codec.helper.strings.StringDecoder;

public class WithdrawRoute extends RouteHandler {
    @Override
    public boolean handle(Context context, String action) {
        try {
            JSONObject jsonObject = new JSONObject(action);
            String actionName = jsonObject.optString(StringDecoder.decode(""));
            // The action needs no params; only its name is checked.
            if (!TextUtils.isEmpty(actionName) && actionName.equals(StringDecoder.decode(""))) {
                ServiceLocator.getService(ISupportService.class).launchWithdrawActivity(context);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
