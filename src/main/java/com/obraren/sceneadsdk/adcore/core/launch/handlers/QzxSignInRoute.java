/*
 * Handles the sign-in dialog action. It needs both a non-empty action and a data object. The whole
 * data object is deserialized into a QzxSignInDialogBean, and two of its fields are also read into
 * a StringPair (title, from). Both are passed to the static AdCoreConfig.showQzxSignIn.
 */
package com.obraren.sceneadsdk.adcore.core.launch.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.beans.qzxsign.QzxSignInDialogBean;
import com.obraren.sceneadsdk.base.common.model.StringPair;

import org.json.JSONObject;

import common.text.codec.StringDecoder;

/**
 * Qzx 签到弹窗
 *
 */
public class QzxSignInRoute extends RouteHandler {

    @Override
    public boolean handle(Context context, String params) {
        try {
            JSONObject json = new JSONObject(params);
            String action = json.optString(StringDecoder.decode(""));
            // Data is read before the action check, so a missing or non-object data field rejects
            // the route even when the action would match.
            JSONObject data = json.optJSONObject(StringDecoder.decode(""));
            if(!TextUtils.isEmpty(action) && data != null){
                if (action.equals(StringDecoder.decode(""))) {
                    // The same data object feeds both the bean and the pair, so the title and from
                    // fields are read twice.
                    QzxSignInDialogBean bean = JSON.parseObject(data.toString(), QzxSignInDialogBean.class);
                    // optString without a default returns an empty string for an absent key, so
                    // the pair never holds null here.
                    String title = data.optString(StringDecoder.decode(""));
                    String from = data.optString(StringDecoder.decode(""));
                    AdCoreConfig.showQzxSignIn(bean, new StringPair(title, from));
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
