/*
 * Sends the POST that looks up a promo link. fetchLink resolves the fixed path through getUrl and
 * builds a JSON body holding the product id from the located IModuleSceneAdService plus the given
 * promo id. It then hands the caller's Volley listeners to the shared request builder. An
 * exception while building the body is printed and swallowed, and in that case neither listener is
 * called.
 */
package com.obraren.sceneadsdk.support.functions.promolink;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetRequest;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.services.IModuleSceneAdService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;
import strings.runtime.core.TextCipher;

import org.json.JSONObject;

public class PromoLinkRequest extends BaseNetRequest {

    /**
     * Relative path passed to getUrl, decoded once per instance.
     */
    String path = TextCipher.decode("");

    protected PromoLinkRequest(Context context) {
        super(context);
    }

    protected void fetchLink(int pid, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        String url = getUrl(path);
        try {

            JSONObject param = new JSONObject();
            IModuleSceneAdService service = ServiceLocator.getService(IModuleSceneAdService.class);
            param.put(TextCipher.decode(""), service.getPrdId());
            param.put(TextCipher.decode(""), pid);

            NetRequest.Builder builder = requestBuilder();

            builder.url(url);
            builder.json(param);
            builder.success(successListener);
            builder.fail(errorListener);

            builder.method(Request.Method.POST);
            builder.build().request();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getServiceName() {
        return TextCipher.decode("");
    }
}
