/*
 * Handles the ad-jump action. It reads a URL and two pair strings from the nested data object and
 * passes them to JumpUtils.launchTuia when the URL is non-empty.
 */
package com.obraren.sceneadsdk.adcore.core.launch.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.utils.common.JumpUtils;
import com.obraren.sceneadsdk.base.common.model.StringPair;

import org.json.JSONObject;

import common.text.codec.StringDecoder;

/**
 * 推啊广告跳转
 *
 */
public class TuiaRoute extends RouteHandler {

    @Override
    public boolean handle(Context context, String params) {
        try {
            JSONObject json = new JSONObject(params);
            String action = json.optString(StringDecoder.decode(""));
            if(!TextUtils.isEmpty(action)){
                if (action.equals(StringDecoder.decode(""))) {
                    JSONObject data = json.optJSONObject(StringDecoder.decode(""));
                    if(data != null) {
                        // optString yields an empty string for an absent key, which the emptiness
                        // check below then rejects.
                        String url = data.optString(StringDecoder.decode(""));
                        String source = data.optString(StringDecoder.decode(""));
                        String extra = data.optString(StringDecoder.decode(""));
                        StringPair stringPair = new StringPair(source, extra);

                        // An empty URL skips the launch silently, and the route is still reported
                        // as handled.
                        if(!TextUtils.isEmpty(url))
                            JumpUtils.launchTuia(context, url, 0, stringPair);
                    }

                    // Returns true whenever the action matches, even if data was absent and
                    // nothing launched.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
