/*
 * Resolves a numeric promo id to a link, then either launches the link or shows a short toast.
 * loadLink rejects ids of zero or less and serves ids it has already seen from an in-memory map.
 * For a new id it asks PromoLinkRequest to POST the id and caches whatever string the response
 * holds under that id. notifyResult then turns an empty link, or one equal to a decoded constant,
 * into a failure. openLink wraps a successful link with decoded prefix and suffix text before
 * launching it. A single shared instance is kept through double-checked locking.
 */
package com.obraren.sceneadsdk.support.functions.promolink;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.adcore.core.launch.LaunchUtils;
import com.obraren.sceneadsdk.base.utils.toast.ToastHelper;
import strings.runtime.core.TextCipher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PromoLinkLoader {

    /**
     * An empty value stored here still counts as a hit, so that id yields failure again without a
     * new request.
     */
    private Map<Integer, String> linkCache = new HashMap<>();

    private PromoLinkRequest requester;

    private Context appContext;

    /**
     * Marked volatile so that the double-checked locking in getInstance hands other threads only a
     * fully built instance.
     */
    private static volatile PromoLinkLoader instance;

    public PromoLinkLoader(Context context) {
        requester = new PromoLinkRequest(context);

        appContext = context.getApplicationContext();
    }

    /**
     * The context is used only when the instance is first created; later calls ignore their
     * argument.
     */
    public static PromoLinkLoader getInstance(Context context) {

        if (null == instance) {

            synchronized (PromoLinkLoader.class) {

                if (null == instance) {

                    instance = new PromoLinkLoader(context);

                }
            }

        }

        return instance;
    }


    private void notifyResult(String link, LinkCallback callback) {
        if (TextUtils.isEmpty(link) || link.equals(TextCipher.decode(""))) {

            callback.onResult(false, null);

        } else {

            callback.onResult(true, link);

        }
    }

    public void openLink(int id) {
        loadLink(id, new LinkCallback() {

            @Override
            public void onResult(boolean success, String url) {

                if (success) {
                    url = TextCipher.decode("") + url + TextCipher.decode("");
                    LaunchUtils.launch(appContext, url);

                } else {
                    ToastHelper.makeText(appContext, TextCipher.decode(""), Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    public void loadLink(final int id, final LinkCallback callback) {

        if (id <= 0) {

            callback.onResult(false, null);
            return;
        }

        if (linkCache.containsKey(id)) {

            String link = linkCache.get(id);
            notifyResult(link, callback);

        } else {

            requester.fetchLink(id, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    String link = response.optString(TextCipher.decode(""));
                    linkCache.put(id, link);
                    notifyResult(link, callback);

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError e) {
                    callback.onResult(false, null);

                }

            });
        }

    }
}
