/*
 * A single-method callback that receives a JSONObject result.
 */
package com.obraren.sceneadsdk.statistics.dispatch;

import org.json.JSONObject;

public interface JsonCallback {

    void onJson(JSONObject jsonObject);

}
