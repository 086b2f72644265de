/*
 * Posts one JSON object of device risk flags and ad context to the risk report endpoint on the
 * SDK's base host, using the SDK's NetRequest builder. Success and failure are only logged, and
 * nothing is returned to the caller.
 */
package scenead.ext.risk.core

import android.content.Context
import com.android.volley.Request
import com.obraren.sceneadsdk.base.net.NetRequest
import com.obraren.sceneadsdk.base.net.NetSeverUtils
import com.obraren.sceneadsdk.base.utils.log.LogUtils
import org.json.JSONObject

/**
 * 把设备风险信号上报到SDK后台
 */
class RiskReporter(private val context: Context) {

    fun report(isLaunch: Boolean, launchInfo: String?, isEmulator: Boolean, isGyroscopeChanged: Boolean,
               isRoot: Boolean, isAdClose: Boolean, adSource: String?, adPosId: String?) {
        // With org.json, put with a null value removes the key. A null launchInfo, adSource or
        // adPosId is therefore simply left out of the body.
        val body = JSONObject()
            .put("launch", isLaunch)
            .put("launchInfo", launchInfo)
            .put("emulator", isEmulator)
            .put("gyroscopeChanged", isGyroscopeChanged)
            .put("root", isRoot)
            .put("adClose", isAdClose)
            .put("adSource", adSource)
            .put("adPosId", adPosId)
        // The path uses RiskStateUpdater.SERVICE, so both classes address the same service
        // segment.
        NetRequest.newBuilder(context)
            .url(NetSeverUtils.joinUrl(NetSeverUtils.getBaseHost(), RiskStateUpdater.SERVICE, "report"))
            .json(body)
            .method(Request.Method.POST)
            .success { LogUtils.logi(TAG, "风控上报成功") }
            .fail { error -> LogUtils.loge(TAG, "风控上报失败 " + error.message) }
            .build()
            .request()
    }

    companion object {
        private const val TAG = "SceneAdExt"
    }
}
