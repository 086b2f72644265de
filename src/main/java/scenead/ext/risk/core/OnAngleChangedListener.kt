/*
 * Single callback carrying whole-degree changes for all three axes at once.
 */
package scenead.ext.risk.core

/**
 * 陀螺仪角度变化回调（单位：度）
 */
interface OnAngleChangedListener {
    fun onAngleXChanged(angleXOffset: Int, angleYOffset: Int, angleZOffset: Int)
}
