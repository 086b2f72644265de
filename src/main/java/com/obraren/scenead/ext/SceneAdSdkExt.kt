/*
 * Process-wide settings held in a Kotlin object. init records the risk switch and, only when it is
 * on, asks RiskStateUpdater to refresh. The reward-video position set and the per-day count key
 * are computed here, and stored risk info is read from the SceneAdExt_SP preferences.
 */
package com.obraren.scenead.ext

import android.content.Context
import com.obraren.sceneadsdk.base.utils.prefs.PrefStore
import scenead.ext.risk.core.RiskStateUpdater
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * SDK扩展的全局设置：风控开关、激励视频广告位、当天的计数键和用户风控信息
 */
object SceneAdSdkExt {
    const val SP_NAME = "SceneAdExt_SP"
    const val KEY_USER_RISK_INFO = "ext_user_risk_info"

    private var riskEnabled = false
    private var rewardVideoAdPositions: Set<String> = emptySet()

    /**
     * 打开风控时先从服务器拉取用户风控状态
     */
    @JvmStatic
    fun init(context: Context, riskEnabled: Boolean) {
        this.riskEnabled = riskEnabled
        if (riskEnabled) {
            RiskStateUpdater(context).update(true)
        }
    }

    @JvmStatic
    fun isRiskEnabled(): Boolean = riskEnabled

    @JvmStatic
    fun setDefaultRewardVideoAdPosition(positions: Array<String>?) {
        // A null array clears the set, duplicates collapse, and each call replaces the earlier
        // positions.
        rewardVideoAdPositions = positions?.toSet() ?: emptySet()
    }

    /**
     * A null id is never a reward-video position, whatever the set holds.
     */
    @JvmStatic
    fun isRewardVideoAdPosition(adPosId: String?): Boolean = adPosId != null && adPosId in rewardVideoAdPositions

    /**
     * 当天激励视频播放次数的存储键
     */
    @JvmStatic
    fun getDateTimeKey(): String = "ext_reward_video_count_" + SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    /**
     * RiskStateUpdater存下的用户风控信息（JSON文本）
     */
    @JvmStatic
    fun getUserRiskInfo(context: Context): String = PrefStore(context, SP_NAME).getString(KEY_USER_RISK_INFO) ?: "{}"
}
