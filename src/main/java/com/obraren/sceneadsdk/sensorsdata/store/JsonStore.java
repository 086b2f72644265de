/*
 * Persists one JSONObject as its string form under a fixed key in a dedicated preference file, and
 * parses it back on load.
 */
package com.obraren.sceneadsdk.sensorsdata.store;

import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.utils.prefs.PrefStore;

import core.text.codec.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonStore {

    private final PrefStore store;

    public JsonStore() {
        store = new PrefStore(AdCoreConfig.getContext(), StringDecoder.decode(""));
    }

    /**
     * 存储
     *
     * @param value JSONObject对象
     */
    public void save(JSONObject value) {
        // value must be non-null; it is serialized at once, so later edits to the object are not
        // stored.
        store.putString(StringDecoder.decode(""), value.toString());
    }

    /**
     * 获取JSON数据，为空时返回空对象，解析失败时返回null
     */
    public JSONObject load() {
        String json = store.getString(StringDecoder.decode(""));
        JSONObject jsonObject;
        // There are three outcomes: nothing stored gives an empty object, valid text gives the
        // parsed object, and unparsable text gives null, so callers must check for null.
        if (TextUtils.isEmpty(json)) {
            jsonObject = new JSONObject();

        } else {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }

        }

        return jsonObject;
    }

}
