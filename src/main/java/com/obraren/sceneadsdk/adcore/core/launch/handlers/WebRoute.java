/*
 * Opens a web page activity for a matching action that carries a params object. Almost every
 * params field is copied into an Intent extra with its own default. The URL is also stored in a
 * second form with the ad path inserted by StatisticsUtil. LaunchUtils adds the back route and the
 * launch type. The type field and a page name then choose among CommonWebViewStyle1Activity, the
 * detail activity from IJPushService and CommonWebViewActivity.
 */
package com.obraren.sceneadsdk.adcore.core.launch.handlers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.launch.LaunchUtils;
import com.obraren.sceneadsdk.adcore.web.CommonWebViewActivity;
import com.obraren.sceneadsdk.adcore.web.CommonWebViewStyle1Activity;
import com.obraren.sceneadsdk.base.common.model.StringPair;
import com.obraren.sceneadsdk.base.services.IJPushService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;
import com.obraren.sceneadsdk.statistics.StatisticsUtil;

import org.json.JSONObject;

import codec.helper.strings.StringDecoder;

public class WebRoute extends RouteHandler {
    @Override
    public boolean handle(Context context, String action) {
        try {
            JSONObject jsonObject = new JSONObject(action);
            String actionName = jsonObject.optString(StringDecoder.decode(""));

            JSONObject paramsJson = jsonObject.optJSONObject(StringDecoder.decode(""));
            // A missing params object makes the route decline, while an empty one proceeds with
            // every default.
            if (!TextUtils.isEmpty(actionName) && actionName.equals(StringDecoder.decode("")) && paramsJson != null) {
                // 处理intent
                int type = paramsJson.optInt(StringDecoder.decode(""));
                Intent intent = new Intent();
                intent.putExtra(StringDecoder.decode(""),type);
                intent.putExtra(StringDecoder.decode(""), paramsJson.optString(StringDecoder.decode("")));
                String url = paramsJson.optString(StringDecoder.decode(""));
                intent.putExtra(StringDecoder.decode(""), url);
                // Each optBoolean default decides the extra when its key is absent; some flags
                // default to true and others to false.
                intent.putExtra(StringDecoder.decode(""), paramsJson.optBoolean(StringDecoder.decode(""), true));
                intent.putExtra(StringDecoder.decode(""), paramsJson.optBoolean(StringDecoder.decode(""), false));
                intent.putExtra(StringDecoder.decode(""), paramsJson.optBoolean(StringDecoder.decode(""), false));
                intent.putExtra(StringDecoder.decode(""), paramsJson.optString(StringDecoder.decode("")));
                // With no second argument, optBoolean defaults to false.
                intent.putExtra(StringDecoder.decode(""), paramsJson.optBoolean(StringDecoder.decode("")));
                intent.putExtra(StringDecoder.decode(""),paramsJson.optBoolean(StringDecoder.decode(""),false));
                intent.putExtra(StringDecoder.decode(""),paramsJson.optBoolean(StringDecoder.decode(""),false));
                intent.putExtra(StringDecoder.decode(""), paramsJson.optBoolean(StringDecoder.decode(""), true));
                intent.putExtra(StringDecoder.decode(""), paramsJson.optString(StringDecoder.decode("")));

                intent.putExtra(StringDecoder.decode(""), paramsJson.optBoolean(StringDecoder.decode(""), false));

                intent.putExtra(StringDecoder.decode(""), paramsJson.optString(StringDecoder.decode("")));

                intent.putExtra(StringDecoder.decode(""), paramsJson.optString(StringDecoder.decode("")));
                intent.putExtra(StringDecoder.decode(""), paramsJson.optString(StringDecoder.decode("")));

                intent.putExtra(StringDecoder.decode(""), paramsJson.optString(StringDecoder.decode("")));
                intent.putExtra(StringDecoder.decode(""), paramsJson.optString(StringDecoder.decode("")));
                intent.putExtra(StringDecoder.decode(""), paramsJson.optString(StringDecoder.decode("")));

                intent.putExtra(StringDecoder.decode(""), paramsJson.optBoolean(StringDecoder.decode(""), true));
                intent.putExtra(StringDecoder.decode(""), paramsJson.optBoolean(StringDecoder.decode(""), true));

                String adPathFirst = paramsJson.optString(StringDecoder.decode(""));
                String adPathSecond = paramsJson.optString(StringDecoder.decode(""));
                intent.putExtra(StringDecoder.decode(""), adPathFirst);
                intent.putExtra(StringDecoder.decode(""), adPathSecond);
                // The original url and this rewritten one are kept as separate extras; the two
                // ad-path strings come from params and are empty when absent.
                String newUrl = StatisticsUtil.insertAdPathToUrl(url, new StringPair(adPathFirst, adPathSecond));
                intent.putExtra(StringDecoder.decode(""), newUrl);

                intent.putExtra(StringDecoder.decode(""), paramsJson.optBoolean(StringDecoder.decode("")));
                // setFlags replaces any earlier flags rather than adding to them. NEW_TASK lets
                // the activity start from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // 设置回退路由
                LaunchUtils.injectBackRouteIntoIntent(intent, paramsJson);

                // The url is passed as launch content, so it is written only when it is non-empty.
                LaunchUtils.injectLaunchTypeToIntent(intent, StringDecoder.decode(""), url);

                // For example, type 1 picks the Style1 screen, while 0 or 2 go through the
                // page-name check.
                if (type == 1) {
                    intent.setClass(context, CommonWebViewStyle1Activity.class);
                    // These extras are written last, so they replace any earlier value stored
                    // under the same key.
                    intent.putExtra(StringDecoder.decode(""), false);
                    intent.putExtra(StringDecoder.decode(""), false);
                }else {
                    String pageName = paramsJson.optString(StringDecoder.decode(""));
                    if(StringDecoder.decode("").equals(pageName)){
                        intent.putExtra(StringDecoder.decode(""), paramsJson.optString(StringDecoder.decode("")));
                        // The detail activity class comes from the service locator. A null service
                        // throws, the exception is caught, and the method returns false without
                        // starting anything.
                        intent.setClass(context,  ServiceLocator.getService(IJPushService.class).getDetailActivity());
                    }else {
                        intent.setClass(context, CommonWebViewActivity.class);
                    }
                }

                // Every branch above sets a target class before this call.
                context.startActivity(intent);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
