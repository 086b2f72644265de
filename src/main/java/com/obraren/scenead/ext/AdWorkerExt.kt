/*
 * Wraps an AdWorker and forwards almost every call and property to it, adding risk-control
 * behaviour that applies only while SceneAdSdkExt.isRiskEnabled() is true. When a reward-video ad
 * is shown, the gyroscope helper is registered as a sensor listener and a per-day play count in
 * the "SceneAdExt_SP" store is incremented. On close, the sensor is unregistered and whether the
 * angle changed is reported. onAngleXChanged sets the "ext_gyroscope_changed" flag, and onAdLoaded
 * clears it. load and loadPushCacheSafe check checkRewardVideoLimit against that same store, and
 * each overridden ad callback is logged before being forwarded to the optional IAdListenerExt.
 */
package com.obraren.scenead.ext

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager

import com.obraren.sceneadsdk.adcore.ad.data.AdInfo
import com.obraren.sceneadsdk.adcore.ad.data.HighEcpmPositionConfigBean
import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader
import com.obraren.sceneadsdk.adcore.ad.source.AdSource
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig
import com.obraren.sceneadsdk.adcore.core.AdWorker
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo
import com.obraren.sceneadsdk.adcore.global.AdSourceType
import com.obraren.sceneadsdk.base.common.model.StringPair
import com.obraren.sceneadsdk.base.common.model.TaggedStringPair
import com.obraren.sceneadsdk.base.utils.prefs.PrefStore
import com.obraren.sceneadsdk.base.utils.log.LogUtils

import scenead.ext.risk.core.GyroscopeHelper
import scenead.ext.risk.core.OnAngleChangedListener
import scenead.ext.risk.core.RiskReporter
import scenead.ext.risk.core.RiskStateUpdater

import java.lang.ref.WeakReference

import org.json.JSONException
import org.json.JSONObject

/**
 * AdWorker扩展类，实现一些额外的功能
 */
class AdWorkerExt @JvmOverloads constructor(context: Context, taggedAdPositionId: TaggedStringPair, params: AdWorkerParams? = null, listener: IAdListenerExt? = null): OnAngleChangedListener {
    /**
     * SP缓存工具类
     */
    @JvmField
    val spCache: PrefStore

    /**
     * 广告位ID
     */
    @JvmField
    val adPosId : String

    /**
     * 陀螺仪工具类
     */
    @JvmField
    val gyroscopeHelper: GyroscopeHelper

    /**
     * Context used to build the PrefStore, RiskReporter and RiskStateUpdater instances that the
     * callbacks, the limit check and the report create on demand.
     */
    @JvmField
    var context: Context

    /**
     * Read at the moment each callback fires, so replacing it through setAdListener affects only
     * events that arrive afterwards; a null listener means events are only logged.
     */
    @JvmField
    var adListener : IAdListenerExt ?= null

    /**
     * Kotlin runs initializers in declaration order, so this block completes before the adWorker
     * initializer below. The listener passed to AdWorker therefore finds spCache, gyroscopeHelper
     * and adListener already assigned.
     */
    init {
        this.context = context
        spCache = PrefStore(context, "SceneAdExt_SP")

        this.adPosId = taggedAdPositionId.tag
        // Passing this as the OnAngleChangedListener routes angle changes to onAngleXChanged; the
        // helper is only attached to the sensor later, in onAdShowed.
        gyroscopeHelper = GyroscopeHelper.create(context, this)
        this.adListener = listener
    }

    /**
     * The anonymous listener reads adWorker back to get adInfo, and each callback that does so
     * checks it for null first.
     */
    @JvmField
    val adWorker : AdWorker? = AdWorker(context, taggedAdPositionId, params, object : SimpleAdListener() {
        override fun onAdClicked() {
            LogUtils.logi("SceneAdExt", "onAdClicked")
            adListener?.onAdClicked()
        }

        override fun onAdClosed() {
            LogUtils.logi("SceneAdExt", "onAdClosed")
            // Gyroscope teardown and reporting happen only for reward-video ads and only while
            // risk control is enabled; every other case skips straight to notifying the listener.
            if (adWorker == null) {
                LogUtils.logi("SceneAdExt", "onAdClosed AdWorker is null")
            } else if (SceneAdSdkExt.isRiskEnabled()) {
                val adInfo = adWorker.adInfo
                if (adInfo != null && adInfo.adSourceType == AdSourceType.REWARD_VIDEO) {
                    //停止监听陀螺仪
                    val helper = gyroscopeHelper
                    // Unregistering only when a manager is cached, and then clearing it, means a
                    // repeated close does nothing here and the next show fetches the service
                    // again.
                    val sensorManager = helper.sensorManager
                    if (sensorManager != null) {
                        sensorManager.unregisterListener(helper)
                        helper.sensorManager = null
                    }
                    //上报广告关闭的时候陀螺仪变化情况到服务器
                    val isGyroscopeAngleXChanged = spCache.getBoolean("ext_gyroscope_changed", false)
                    LogUtils.logi("SceneAdExt", "上报当前陀螺仪是否变化到服务器 isGyroscopeAngleXChanged = $isGyroscopeAngleXChanged")
                    // The gyroscope result is passed as the fourth argument; every other argument
                    // is fixed for this close event.
                    RiskReporter(context).report(false, null, false, isGyroscopeAngleXChanged, false,
                        true, null, null)
                }
            } else {
                LogUtils.logi("SceneAdExt", "onAdClosed risk disabled")
            }
            // The listener is notified after the risk handling, whichever branch ran.
            adListener?.onAdClosed()
        }

        override fun onAdFailed(msg: String?) {
            LogUtils.logi("SceneAdExt", "onAdFailed msg = $msg")
            adListener?.onAdFailed(msg)
        }

        override fun onAdLoaded() {
            LogUtils.logi("SceneAdExt", "onAdLoaded")
            // Clearing the flag on every load keeps a movement recorded for an earlier ad from
            // being reported when this one closes.
            spCache.putBoolean("ext_gyroscope_changed", false)
            adListener?.onAdLoaded()
        }

        override fun onAdShowFailed() {
            LogUtils.logi("SceneAdExt", "onAdShowFailed")
            adListener?.onAdShowFailed()
        }

        override fun onAdShowed() {
            LogUtils.logi("SceneAdExt", "onAdShowed")
            if (adWorker == null) {
                LogUtils.logi("SceneAdExt", "onAdShowed AdWorker is null")
            } else {
                if (SceneAdSdkExt.isRiskEnabled()) {
                    val adInfo = adWorker.adInfo
                    if (adInfo != null && adInfo.adSourceType == AdSourceType.REWARD_VIDEO) {
                        //激励视频展示后监听陀螺仪的变化
                        val helper = gyroscopeHelper
                        val contextRef: WeakReference<Context>? = helper.contextRef
                        // The helper holds the context weakly. If that context is gone, sensor
                        // registration is skipped, but the state update and play-count increment
                        // below still run.
                        if (contextRef?.get() != null) {
                            // The SensorManager is fetched once and cached on the helper until
                            // onAdClosed clears it.
                            if (helper.sensorManager == null) {
                                helper.sensorManager = helper.contextRef!!.get()!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                            }
                            helper.sensorManager!!.registerListener(helper, helper.sensorManager!!.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL)
                        }
                        RiskStateUpdater(context).update(false)

                        //激励视频展示完毕，激励视频播放次数加一，存储本地
                        val sp = PrefStore(context, "SceneAdExt_SP")
                        val rewardVideoCount = sp.getInt(SceneAdSdkExt.getDateTimeKey())
                        // The count grows when the ad is shown, not when the reward finishes. For
                        // example, a stored value of 2 under today's key becomes 3.
                        sp.putInt(SceneAdSdkExt.getDateTimeKey(), rewardVideoCount + 1)
                        LogUtils.logi("SceneAdExt", "激励视频展示完毕，激励视频播放次数加一，当前激励视频次数为：" + (rewardVideoCount + 1))
                    } else {
                        LogUtils.logi("SceneAdExt", "非激励视频，不监听陀螺仪")
                    }
                } else {
                    LogUtils.logi("SceneAdExt", "onAdShowed risk disabled")
                }
            }
            adListener?.onAdShowed()
        }

        override fun onRewardFinish() {
            LogUtils.logi("SceneAdExt", "onRewardFinish")
            adListener?.onRewardFinish()
        }

        override fun onSkippedVideo() {
            LogUtils.logi("SceneAdExt", "onSkippedVideo")
            adListener?.onSkippedVideo()
        }

        override fun onStimulateSuccess() {
            LogUtils.logi("SceneAdExt", "onStimulateSuccess")
            adListener?.onStimulateSuccess()
        }

        override fun onVideoFinish() {
            LogUtils.logi("SceneAdExt", "onVideoFinish")
            adListener?.onVideoFinish()
        }

        override fun onAdShowFailed(info: ErrorInfo?) {
            // ErrorInfo may be null, so the message is only read after a null check.
            LogUtils.logi("SceneAdExt", if (info != null) ("onAdShowFailed msg = ${info.message}") else "onAdShowFailed msg = null")
            adListener?.onAdShowFailed(info)
        }
    })

    fun setAdListener(listener: IAdListenerExt?) {
        adListener = listener
    }

    fun addAdLoadedSuccessCount(key: String?) {
        adWorker?.addAdLoadedSuccessCount(key)
    }

    fun addUnitRequestNum(key: String?) {
        adWorker?.addUnitRequestNum(key)
    }

    /**
     * A missing worker counts as every loader having failed, so callers treat it as an error
     * state.
     */
    fun allAdLoaderLoadError(): Boolean {
        return adWorker == null || adWorker.allAdLoaderLoadError()
    }

    fun appendDebugMessage(debugMessage: String?): String? {
        return adWorker?.appendDebugMessage(debugMessage)
    }

    fun close() {
        adWorker?.close()
    }

    fun destroy() {
        adWorker?.destroy()
    }

    /**
     * Returns the same object as the adListener field.
     */
    val aDListener: IAdListenerExt?
        get() = adListener
    /**
     * Resolved through the succeeded loader, so this is null until some loader succeeds or when
     * there is no worker.
     */
    val adInfo: AdInfo?
        get() = adWorker?.succeedLoader?.adInfo

    /**
     * Falls back to 0 when there is no worker.
     */
    val adLoaderStratifyGroupCount: Int
        get() = adWorker?.adLoaderStratifyGroupCount ?: 0

    val adPositionType: Int
        get() = adWorker?.adPositionType ?: 0

    val adSource: AdSource?
        get() = adWorker?.adSource
    val cacheKey: String?
        get() = adWorker?.cacheKey
    val debugMessage: String?
        get() = adWorker?.debugMessage

    val highEcpmPoolCacheKey: String?
        get() = adWorker?.highEcpmPoolCacheKey

    val loadMode: String?
        get() = adWorker?.loadMode

    /**
     * Yields 0.0 rather than null when there is no worker.
     */
    val lowestEcmp: Double?
        get() = if (adWorker != null) adWorker.lowestEcmp else 0.0
    val normalCacheKey: String?
        get() = adWorker?.normalCacheKey
    val params: AdWorkerParams?
        get() = adWorker?.params
    val position: String?
        get() = adWorker?.position
    val succeedLoader: AdLoader?
        get() = adWorker?.succeedLoader

    fun getUnitRequestNum(key: String?): Int {
        return adWorker?.getUnitRequestNum(key) ?: 0
    }

    fun getUnitRequestType(key: String?): String? {
        return adWorker?.getUnitRequestType(key)
    }
    val vAdPosId: String?
        get() = adWorker?.vAdPosId

    /**
     * This and the other mode flags below return false when there is no worker.
     */
    fun isCacheMode(): Boolean {
        return adWorker != null && adWorker.isCacheMode
    }

    val isDestroy: Boolean
        get() = adWorker != null && adWorker.isDestroy

    fun isFillHighEcpmMode(): Boolean {
        return adWorker != null && adWorker.isFillHighEcpmMode
    }

    fun isFillHighEcpmPoolMode(): Boolean {
        return adWorker != null && adWorker.isFillHighEcpmPoolMode
    }

    fun isFillVAdPosIdCacheMode(): Boolean {
        return adWorker != null && adWorker.isFillVAdPosIdCacheMode()
    }

    val isLoadVAdPosIdHostRequest: Boolean
        get() = adWorker != null && adWorker.isLoadVAdPosIdHostRequest()

    fun isNormalMode(): Boolean {
        return adWorker != null && adWorker.isNormalMode
    }

    val isPushCacheMode: Boolean
        get() = adWorker != null && adWorker.isPushCacheMode()

    val isReady: Boolean
        get() = adWorker != null && adWorker.isReady()

    val isSupportNativeRender: Boolean
        get() = adWorker != null && adWorker.isSupportNativeRender
    val isVAdPosIdRequestMode: Boolean
        get() = adWorker != null && adWorker.isVAdPosIdRequestMode()

    /**
     * Example with risk enabled: for a reward-video position with a limit of 5 and 5 plays today,
     * checkRewardVideoLimit returns false. The worker is then not loaded, and the listener gets
     * onAdFailed. Non-reward positions always load; the limit is computed but ignored.
     */
    fun load() {
        val adWorker = adWorker
        if (context != null && adWorker != null) {
            if (!SceneAdSdkExt.isRiskEnabled()) {
                adWorker.load()
            } else {
                val isEnable = checkRewardVideoLimit()
                LogUtils.logi("SceneAdExt", "是否激励视频广告位ID = " + (SceneAdSdkExt.isRewardVideoAdPosition(adPosId)))
                LogUtils.logi("SceneAdExt", "是否可以展示激励视频广告 = $isEnable")
                LogUtils.logi("SceneAdExt", "当前请求广告位ID = $adPosId")
                when {
                    !SceneAdSdkExt.isRewardVideoAdPosition(adPosId) || isEnable -> {
                        adWorker.load()
                    }
                    else -> {
                        // Both the failure callback and reportRiskControl run only inside this
                        // let, so with no listener attached a blocked load is silently dropped.
                        adListener?.let {
                            it.onAdFailed("因风控等级限制，今日激励视频请求超过限制次数，无法加载")
                            reportRiskControl()
                        }
                    }
                }
            }
        }
    }

    fun loadFillHighEcpmPool(highEcpmConfigItem: HighEcpmPositionConfigBean.HighEcpmPositionConfigItem?, delayTime: Long, highEcpmLifeTime: Long) {
        adWorker?.loadFillHighEcpmPool(highEcpmConfigItem, delayTime, highEcpmLifeTime)
    }

    fun loadFillVADPosIdCache() {
        adWorker?.loadFillVADPosIdCache()
    }


    fun loadPushCache() {
        adWorker?.loadPushCache()
    }

    /**
     * Applies the same risk gate as load, but the allowed path calls loadPushCacheSafe instead.
     */
    fun loadPushCacheSafe() {
        val adWorker = adWorker
        if (context != null && adWorker != null) {
            if (!SceneAdSdkExt.isRiskEnabled()) {
                adWorker?.loadPushCacheSafe()
            } else {
                val isEnable = checkRewardVideoLimit()
                val isRewardVideoAdPosition = SceneAdSdkExt.isRewardVideoAdPosition(adPosId)
                LogUtils.logi("SceneAdExt", "是否激励视频广告位ID = $isRewardVideoAdPosition")
                LogUtils.logi("SceneAdExt", "是否可以展示激励视频广告 = $isEnable")
                LogUtils.logi("SceneAdExt", "当前请求广告位ID = $adPosId")
                when {
                    !isRewardVideoAdPosition || isEnable -> adWorker?.loadPushCacheSafe()

                    else -> {
                        adListener?.let {
                            it.onAdFailed("因风控等级限制，今日激励视频请求超过限制次数，无法加载")
                            reportRiskControl()
                        }
                    }
                }
            }
        }
    }

    fun loadVAdPosIdRequest(adLoader: AdLoader?) {
        adWorker?.loadVAdPosIdRequest(adLoader)
    }

    fun setLoadVAdPosIdHostRequest() {
        adWorker?.setLoadVAdPosIdHostRequest()
    }

    /**
     * Passes -1 as the orientation to the worker's show.
     */
    fun show(activity: Activity?) {
        show(activity, -1)
    }

    fun show(activity: Activity?, orientation: Int) {
        adWorker?.show(activity, orientation)
    }

    fun trackMGet() {
        adWorker?.trackMGet()
    }

    fun trackMPrepare() {
        adWorker?.trackMPrepare()
    }

    fun updateAdPath(pair: StringPair?) {
        adWorker?.updateAdPath(pair)
    }

    fun uploadAdUnitRequestEvent(key: String?) {
        adWorker?.uploadAdUnitRequestEvent(key)
    }

    /**
     * 上报风控等级限制无法展示广告打点
     */
    fun reportRiskControl() {

        // Combines the server-side risk info, parsed as JSON with defaults for missing fields,
        // with the locally counted plays for today. A JSONException, including one from an
        // unparsable risk string, is caught and printed, and no event is tracked.
        try {
            val sp = PrefStore(context, "SceneAdExt_SP")
            val userRiskInfo = SceneAdSdkExt.getUserRiskInfo(context)
            val userRiskInfoObj = JSONObject(userRiskInfo)
            val strategyId = userRiskInfoObj.optString("strategyId", "")
            val riskLevel = userRiskInfoObj.optString("riskLevel", "")
            val totalScore = userRiskInfoObj.optInt("totalScore", 0)
            val isBlack = userRiskInfoObj.optBoolean("isBlack", false)
            val isWhite = userRiskInfoObj.optBoolean("isWhite", false)
            val rewardVideoLimitCount = userRiskInfoObj.optInt("rewardVideoLimitCount", 0)
            // Read from the same key that onAdShowed increments, so the report shows the count
            // that triggered the block.
            val curRewardCount = sp.getInt(SceneAdSdkExt.getDateTimeKey())

            val serviceData = JSONObject()
            //风控策略Id
            serviceData.put("control_tactics_id", strategyId)
            //风控等级
            serviceData.put("control_level", riskLevel)
            //风控分值
            serviceData.put("control_score", totalScore)
            //是否为黑名单
            serviceData.put("blacklist", isBlack)
            //是否为白名单
            serviceData.put("whitelist", isWhite)
            //激励视频限制次数
            serviceData.put("reward_video_limit_count", rewardVideoLimitCount)
            //当前激励视频次数
            serviceData.put("current_reward_video_count", curRewardCount)

            // Sent under the event name risk_control_ad, with the seven fields assembled above.
            AdCoreConfig.trackEvent("risk_control_ad", serviceData)
            LogUtils.logi("SceneAdExt", "风控等级限制无法展示广告，上报埋点：$serviceData")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Any reported change sets the flag; the three offsets themselves are only logged.
     */
    override fun onAngleXChanged(angleXOffset: Int, angleYOffset: Int, angleZOffset: Int) {
        LogUtils.logi("SceneAdExt", String.format("陀螺仪发生变化 angleXOffset：%d, angleYOffset:%d, angleZOffset:%d", angleXOffset, angleYOffset, angleZOffset))
        spCache.putBoolean("ext_gyroscope_changed", true)
    }

    /**
     * Reads the limit and the black and white flags from "SceneAdExt_SP", which this class only
     * reads, plus today's play count written by onAdShowed.
     */
    fun checkRewardVideoLimit(): Boolean {
        val sp = PrefStore(context, "SceneAdExt_SP")
        val count = sp.getInt("ext_reward_video_limit_count")
        val rewardVideoCount = sp.getInt(SceneAdSdkExt.getDateTimeKey())
        val isBlack = sp.getFlag("ext_black")
        val isWhite = sp.getFlag("ext_white")
        // Order gives the rules their precedence. Blacklist always blocks, even when the user is
        // also whitelisted. Whitelist then always allows. A limit of zero or less means no limit.
        // Otherwise, plays must be below the limit.
        when {
            isBlack -> {
                LogUtils.logi("SceneAdExt", "黑名单")
                return false
            }
            isWhite -> {
                LogUtils.logi("SceneAdExt", "白名单")
                return true
            }
            count <= 0 -> {
                LogUtils.logi("SceneAdExt", "服务器返回激励视频限制次数<=0")
                return true
            }
            // Example: with a limit of 3, a count of 2 allows another load. A count of 3 or more
            // falls to the else branch and blocks.
            rewardVideoCount < count -> {
                LogUtils.logi("SceneAdExt", "当前激励视频次数小于限制次数")
                return true
            }
            else -> {
                LogUtils.logi("SceneAdExt", "当前激励视频次数大于限制次数")
                return false
            }
        }
    }
}
