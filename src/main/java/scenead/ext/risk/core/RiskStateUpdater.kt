/*
 * Posts the launch flag to the userState endpoint. On success, it writes the returned fields into
 * the SDK extension's preferences file. update returns at once, and save runs later from the
 * success callback.
 */
package scenead.ext.risk.core

import android.content.Context
import com.obraren.scenead.ext.SceneAdSdkExt
import com.android.volley.Request
import com.obraren.sceneadsdk.base.net.NetRequest
import com.obraren.sceneadsdk.base.net.NetSeverUtils
import com.obraren.sceneadsdk.base.utils.log.LogUtils
import com.obraren.sceneadsdk.base.utils.prefs.PrefStore
import org.json.JSONObject

/**
 * 从SDK后台拉取用户风控状态，存入 ext_black、ext_white、ext_reward_video_limit_count 和用户风控信息
 */
class RiskStateUpdater(private val context: Context) {

    fun update(isLaunch: Boolean) {
        val body = JSONObject().put("launch", isLaunch)
        // On failure nothing is written, so previously stored values are kept.
        NetRequest.newBuilder(context)
            .url(NetSeverUtils.joinUrl(NetSeverUtils.getBaseHost(), SERVICE, "userState"))
            .json(body)
            .method(Request.Method.POST)
            .success { response -> save(response) }
            .fail { error -> LogUtils.loge(TAG, "风控状态获取失败 " + error.message) }
            .build()
            .request()
    }

    private fun save(response: JSONObject) {
        // Accepts either a reply wrapped in a data object or a flat one; when data is missing, the
        // whole response is used.
        val data = response.optJSONObject("data") ?: response
        val sp = PrefStore(context, SceneAdSdkExt.SP_NAME)
        // Missing keys store defaults: false for both flags and 0 for the count. A reply without
        // them therefore overwrites earlier values with those defaults.
        sp.putBoolean("ext_black", data.optBoolean("isBlack", false))
        sp.putBoolean("ext_white", data.optBoolean("isWhite", false))
        sp.putInt("ext_reward_video_limit_count", data.optInt("rewardVideoLimitCount", 0))
        // Stores the whole data object as a string under the shared risk-info key.
        sp.putString(SceneAdSdkExt.KEY_USER_RISK_INFO, data.toString())
        LogUtils.logi(TAG, "风控状态已更新 $data")
    }

    companion object {
        const val SERVICE = "risk"
        private const val TAG = "SceneAdExt"
    }
}
