/*
 * Loads withdrawal info for the current user and broadcasts progress on the default EventBus as
 * WithdrawEvent codes. It posts 1 before the request, 2 with the parsed WithdrawBean on success,
 * and 3 after an error has been handled. The JSON response is reparsed into a WithdrawBean with
 * fastjson, and any non-empty message in it is shown as a short toast. One instance, holding the
 * application context and a WithdrawRequest, is shared through double-checked locking.
 */
package com.obraren.sceneadsdk.support.functions.withdraw.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.common.event.WithdrawEvent;
import com.obraren.sceneadsdk.base.net.NetErrorHandler;
import com.obraren.sceneadsdk.base.utils.toast.ToastHelper;
import com.obraren.sceneadsdk.support.functions.withdraw.data.WithdrawBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WithdrawManager {

    private WithdrawRequest requester;

    private Context appContext;

    private WithdrawManager(Context context) {

        appContext = context.getApplicationContext();
        requester = new WithdrawRequest(context.getApplicationContext());
    }

    /**
     * 获取实例;
     */
    public static WithdrawManager getInstance(Context context) {

        if (null == instance) {
            synchronized (WithdrawRequest.class) {
                if (null == instance) {
                    instance = new WithdrawManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Marked volatile so that other threads see the instance only once it is fully constructed.
     */
    private static volatile WithdrawManager instance;

    public void fetchWithdrawInfo() {

        String userid = AdCoreConfig.getUserId();
        // Posted before the request is queued, so subscribers see code 1 even when the request
        // later fails.
        EventBus.getDefault().post(new WithdrawEvent(1));

        requester.queryWithdrawInfo(userid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                WithdrawBean bean = JSON.parseObject(response.toString(), WithdrawBean.class);

                EventBus.getDefault().post(new WithdrawEvent(2, bean));

                if (!TextUtils.isEmpty(bean.getMsg())) {
                    ToastHelper.makeText(appContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                // The error is passed to NetErrorHandler first, so code 3 is posted only after
                // that handling runs.
                NetErrorHandler.handleError(appContext, e);
                EventBus.getDefault().post(new WithdrawEvent(3));

            }
        });
    }
}
