/*
 * Routes a JSON action string to whatever screen or handler can serve it. launch first applies
 * side effects from the action's extras object: the launch source, a page-enter statistic and an
 * optional start of the main activity. It then offers the raw action to two static entry points,
 * each resolved once by reflection in the static block. Only when neither reports the action
 * handled does it reach LaunchFallback. The inject helpers copy routing metadata into an Intent
 * that a route handler such as WebRoute builds, and makeLaunch builds a two-field action string.
 */
package com.obraren.sceneadsdk.adcore.core.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import codec.helper.strings.StringDecoder;

public class LaunchUtils {
    /**
     * Resolved once at class load and left null when the class or method cannot be found, in which
     * case launch moves on to the next step.
     */
    private static Method sLaunch2;
    private static Method sLaunchContent;

    static {
        try {
            // Each lookup has its own try, so a failure in the first does not stop the second from
            // being resolved.
            Class supportCls = Class.forName(StringDecoder.decode(""));
            sLaunch2 = supportCls.getMethod(StringDecoder.decode(""), Context.class, String.class);
        } catch (Exception e) {

        }

        try {
            Class supportCls = Class.forName(StringDecoder.decode(""));
            sLaunchContent = supportCls.getMethod(StringDecoder.decode(""), Context.class, String.class);
        } catch (Exception e) {

        }
    }

    public static void injectBackRouteIntoIntent(Intent intent, JSONObject jsonObject) {
        if (intent != null && jsonObject != null) {
            // optString returns an empty string for a missing key, so the extra is still written
            // whenever both arguments are non-null.
            String backRoute = jsonObject.optString(StringDecoder.decode(""));
            intent.putExtra(StringDecoder.decode(""), backRoute);
        }
    }

    /**
     * 设置Intent来源
     */
    public static void injectLaunchTypeToIntent(Intent intent, String launch, String launchContent) {
        if (intent != null && !TextUtils.isEmpty(launch)) {
            intent.putExtra(StringDecoder.decode(""), launch);
            // The content extra is written only together with a non-empty launch type.
            if (!TextUtils.isEmpty(launchContent)) {
                intent.putExtra(StringDecoder.decode(""), launchContent);
            }
        }
    }

    public static String makeLaunch(String type, String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), type);
            // If content is not valid JSON, the exception is caught after the type was put, so the
            // result holds only the type field.
            jsonObject.put(StringDecoder.decode(""), new JSONObject(content));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static void launch(Context context, String action) {
        // Failures while parsing or reading extras are swallowed so that the dispatch below still
        // runs with the same action.
        try {
            JSONObject json = new JSONObject(action);
            JSONObject extras = json.optJSONObject(StringDecoder.decode(""));
            if (extras != null) {
                String source = extras.optString(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(source))
                    AdCoreConfig.setLaunchSource(source);
                String pathName = extras.optString(StringDecoder.decode(""));
                StatisticsManager.recordPageEnterFrom(pathName);
                // launch main activity
                if (extras.optBoolean(StringDecoder.decode(""), false)) {
                    if (AdCoreConfig.getConfig() != null && AdCoreConfig.getConfig().getMainActivityClass() != null) {
                        Intent intent = new Intent(context, AdCoreConfig.getConfig().getMainActivityClass());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }

        boolean isHandled = false;

        try {
            if (sLaunch2 != null) {
                // invoke is given null as its target, so the resolved method must be static. A
                // null return fails to unbox, and the exception is caught and treated as not
                // handled.
                isHandled = (Boolean) sLaunch2.invoke(null, context, action);
            } else {
                isHandled = false;
            }
        } catch (Exception e) {
            isHandled = false;
        }

        if (!isHandled) {
            try {
                if (sLaunchContent != null) {
                    isHandled = (Boolean) sLaunchContent.invoke(null, context, action);
                }
            } catch (Exception e) {

            }
        }

        // Reached when both reflective entry points are missing, threw, or returned false.
        if (!isHandled) {
            LaunchFallback.fallback(context, action);
        }
    }
}
