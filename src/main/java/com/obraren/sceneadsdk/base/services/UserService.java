/*
 * Sends coin and user-info requests to the backend and publishes their results. Each public method
 * builds a JSON body and sends it through post(path, ...) to host/scenead-user-service/path. The
 * callbacks parse the data object into a UserInfoBean, post a UserEvent and then notify the
 * NetCallback, which may be null.
 */
package com.obraren.sceneadsdk.base.services;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.common.account.UserEvent;
import com.obraren.sceneadsdk.base.common.account.UserInfoBean;
import com.obraren.sceneadsdk.base.common.model.StringPair;
import com.obraren.sceneadsdk.base.net.BaseNetRequest;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetCallbacks;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 用户服务：向 SDK 后台增减金币、查询用户信息，结果以 UserEvent 经 EventBus 发出
 * （2 用户信息，12/13 加金币成功/失败，22/23 减金币成功/失败）
 */
public class UserService extends BaseNetRequest implements IUserService {

    private static final String TAG = "UserService";

    public UserService(Context context) {
        super(context);
    }

    @Override
    public void addCoin(int isOrder, int amount, String reason, NetCallback<UserInfoBean> callback) {
        post("/api/user/coin/add", coinParams(isOrder, amount, reason), response -> {
            // Fields missing from the data object stay 0 in the bean.
            UserInfoBean bean = JSON.parseObject(response.toString(), UserInfoBean.class);
            // The event is posted before the callback is invoked.
            post(new UserEvent(12, bean));
            NetCallbacks.notifySuccess(callback, bean);
        }, error -> {
            // For a StarbabaServerError the message is the backend's msg; for an HTTP status error
            // it may be null.
            post(new UserEvent(13, error.getMessage()));
            NetCallbacks.notifyError(callback, error.getMessage());
        });
    }

    @Override
    public void subtractCoin(int isOrder, int amount, String reason) {
        // Sends the same body shape as addCoin, but the result only reaches EventBus.
        post("/api/user/coin/subtract", coinParams(isOrder, amount, reason),
                response -> post(new UserEvent(22, JSON.parseObject(response.toString(), UserInfoBean.class))),
                error -> post(new UserEvent(23, error.getMessage())));
    }

    @Override
    public void getUserInfoFromNet(NetCallback<UserInfoBean> callback) {
        // Sends an empty JSON body; the user is identified through the userId in the head header.
        post("/api/user/info", new JSONObject(), response -> {
            UserInfoBean bean = JSON.parseObject(response.toString(), UserInfoBean.class);
            post(new UserEvent(2, bean));
            NetCallbacks.notifySuccess(callback, bean);
        }, error -> {
            // A failure is logged and passed to the callback, but unlike the coin methods no event
            // is posted.
            LogUtils.loge(TAG, String.valueOf(error.getMessage()));
            NetCallbacks.notifyError(callback, error.getMessage());
        });
    }

    /**
     * 首次金币属于另一产品的功能，本应用的后台没有对应接口
     */
    @Override
    public void addJddFirstCoin(StringPair firstCoin) {
        LogUtils.logw(TAG, "addJddFirstCoin is not offered by this product");
    }

    @Override
    protected String getServiceName() {
        // Becomes the service segment of every URL that getUrl builds in this class.
        return "scenead-user-service";
    }

    /**
     * Builds a body with the keys isOrder, coin and reason; org.json drops the reason key when
     * reason is null.
     */
    private static JSONObject coinParams(int isOrder, int amount, String reason) {
        JSONObject params = new JSONObject();
        try {
            params.put("isOrder", isOrder);
            params.put("coin", amount);
            params.put("reason", reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    private void post(String path, JSONObject params, Response.Listener<JSONObject> success, Response.ErrorListener fail) {
        NetRequest.Builder builder = requestBuilder();
        builder.url(getUrl(path));
        builder.json(params);
        builder.success(success);
        builder.fail(fail);
        builder.method(Request.Method.POST);
        // build returns a SceneRequest, and request sends it on the shared Volley queue using the
        // context given to the constructor.
        builder.build().request();
    }

    /**
     * Shares its name with the request helper but differs in parameters; inside the lambdas,
     * post(new UserEvent(...)) publishes on the default EventBus.
     */
    private static void post(UserEvent event) {
        EventBus.getDefault().post(event);
    }
}
