/*
 * Turns a matching action into a general dialog. The type, title, event name and content key are
 * read from the action's params object and passed to the ISupportService obtained from
 * ServiceLocator.
 */
package com.obraren.sceneadsdk.adcore.core.launch.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.common.model.StringPair;
import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;

import org.json.JSONObject;

import codec.helper.strings.StringDecoder;

public class GeneralDialogRoute extends RouteHandler {
    @Override
    public boolean handle(Context context, String action) {
        try {
            JSONObject jsonObject = new JSONObject(action);
            String actionName = jsonObject.optString(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(actionName) && actionName.equals(StringDecoder.decode(""))) {
                JSONObject paramsJson = jsonObject.optJSONObject(StringDecoder.decode(""));
                // An action without a params object is rejected rather than opening an empty
                // dialog.
                if (paramsJson == null) {
                    return false;
                }
                // optInt gives 0 and optString an empty string for missing keys, so partial params
                // still lead to a call.
                int type = paramsJson.optInt(StringDecoder.decode(""));
                String title = paramsJson.optString(StringDecoder.decode(""));
                String eventName = paramsJson.optString(StringDecoder.decode(""));
                String contentKey = paramsJson.optString(StringDecoder.decode(""));
                StringPair pairGroup = new StringPair(eventName, contentKey);
                // If the service lookup yields null, the resulting exception is caught and the
                // method returns false.
                ServiceLocator.getService(ISupportService.class).LaunchGeneralDialog(context, type, title, pairGroup);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
