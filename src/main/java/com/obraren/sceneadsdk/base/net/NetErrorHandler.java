/*
 * Logs every Volley error, and shows a short toast only for backend business errors that carry a
 * message.
 */
package com.obraren.sceneadsdk.base.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.toast.ToastHelper;

/**
 * 网络错误处理：服务端给出的错误信息提示给用户，其余只记日志
 */
public class NetErrorHandler {

    private static final String TAG = "NetErrorHandler";

    public static void handleError(Context context, VolleyError error) {
        if (error == null) {
            return;
        }
        String msg = error.getMessage();
        // String.valueOf turns a null message into the text null, so logging does not throw.
        LogUtils.loge(TAG, String.valueOf(msg));
        // Connection, parse and HTTP status errors are only logged; a null context or an empty
        // message also suppresses the toast.
        if (error instanceof StarbabaServerError && context != null && !TextUtils.isEmpty(msg)) {
            ToastHelper.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
