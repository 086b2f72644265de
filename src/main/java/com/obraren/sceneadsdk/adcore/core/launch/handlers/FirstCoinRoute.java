/*
 * Handles the first-coin action. When the action matches, it reads an optional data object and
 * copies two string fields into a StringPair, title first and from second. It then passes the pair
 * to the IUserService found through ServiceLocator.
 */
package com.obraren.sceneadsdk.adcore.core.launch.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.common.model.StringPair;
import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;

import org.json.JSONObject;

import common.text.codec.StringDecoder;

/**
 * 新手金币
 *
 */
public class FirstCoinRoute extends RouteHandler {

    @Override
    public boolean handle(Context context, String params) {
        try {
            JSONObject json = new JSONObject(params);
            String action = json.optString(StringDecoder.decode(""));
            if(!TextUtils.isEmpty(action)){
                if (action.equals(StringDecoder.decode(""))) {
                    JSONObject data = json.optJSONObject(StringDecoder.decode(""));

                    // The pair is created before the null check, so the service always gets a
                    // non-null pair, left unset when data is absent.
                    StringPair firstCoin = new StringPair();
                    if(data != null) {
                        // The explicit "" default turns absent fields into empty strings rather
                        // than null.
                        String title = data.optString(StringDecoder.decode(""), "");
                        String from = data.optString(StringDecoder.decode(""), "");
                        firstCoin.setFirst(title);
                        firstCoin.setSecond(from);
                    }
                    // A failing service lookup or call is caught below and turns into a false
                    // return.
                    ServiceLocator.get(IUserService.class).addJddFirstCoin(firstCoin);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
