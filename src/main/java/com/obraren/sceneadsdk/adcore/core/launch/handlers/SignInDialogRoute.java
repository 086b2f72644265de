/*
 * Handles the sign-in dialog action. When data is present, it passes the full data JSON text,
 * along with a StringPair made from two of its fields, to ISupportService.showSignInDialog.
 */
package com.obraren.sceneadsdk.adcore.core.launch.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.common.model.StringPair;
import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;

import org.json.JSONObject;

import common.text.codec.StringDecoder;

/**
 * 签到弹窗
 *
 */
public class SignInDialogRoute extends RouteHandler {

    @Override
    public boolean handle(Context context, String params) {
        try {
            JSONObject json = new JSONObject(params);
            String action = json.optString(StringDecoder.decode(""));
            if(!TextUtils.isEmpty(action)){
                if (action.equals(StringDecoder.decode(""))) {
                    JSONObject data = json.optJSONObject(StringDecoder.decode(""));
                    // Without a data object, nothing is shown and control falls through to return
                    // false, unlike TuiaRoute, which returns true.
                    if(data != null) {
                        // The service gets the entire object as text, including the two fields
                        // that are also copied into the pair.
                        String configJson = data.toString();
                        String source = data.optString(StringDecoder.decode(""));
                        String extra = data.optString(StringDecoder.decode(""));
                        StringPair stringPair = new StringPair(source, extra);

                        ServiceLocator.get(ISupportService.class).showSignInDialog(configJson, stringPair);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
