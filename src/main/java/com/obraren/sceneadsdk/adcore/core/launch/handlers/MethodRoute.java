/*
 * Invokes a static method found by reflection on a class whose name is a decoded string. It passes
 * the current Activity plus a plugin name and a class name taken from the action's params. A
 * non-Activity context is not dispatched: the case is logged and recorded as a statistic instead,
 * and still counts as handled.
 */
package com.obraren.sceneadsdk.adcore.core.launch.handlers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import codec.helper.strings.StringDecoder;

public class MethodRoute extends RouteHandler {
    @Override
    public boolean handle(Context context, String action) {
        try {
            JSONObject jsonObject = new JSONObject(action);
            String actionName = jsonObject.optString(StringDecoder.decode(""));
            // This is read before the name check. A null params object only fails later, inside
            // the Activity branch, where the exception makes the method return false.
            JSONObject paramsJson = jsonObject.optJSONObject(StringDecoder.decode(""));
            if (TextUtils.isEmpty(actionName) || !actionName.equals(StringDecoder.decode(""))) {
                return false;
            }

            if (context instanceof Activity) {
                String pluginName = paramsJson.optString(StringDecoder.decode(""));
                String clsName = paramsJson.optString(StringDecoder.decode(""));
                Class<?> handlerCls = Class.forName(StringDecoder.decode(""));
                Method handleMethod = handlerCls.getDeclaredMethod(StringDecoder.decode(""), Activity.class, String.class, String.class);
                // setAccessible lets the call reach a method that is not public.
                handleMethod.setAccessible(true);
                handleMethod.invoke(null, context, pluginName, clsName);
            } else {
                // Nothing is invoked on this path; the message is logged and sent as a statistic,
                // and the method still returns true.
                String methodInvoked = StringDecoder.decode("");
                LogUtils.loge(null, methodInvoked);

                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    extraJson.put(StringDecoder.decode(""), methodInvoked);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                StatisticsManager.getIns(context).doStatistics(StringDecoder.decode(""), extraJson);
            }

            return true;
        } catch (Exception e) {

            e.printStackTrace();

            // A missing handler class gets an extra error log on top of the stack trace.
            if (e instanceof ClassNotFoundException) {
                String message = StringDecoder.decode("");
                LogUtils.loge(null, message);
            }
        }

        return false;
    }
}
