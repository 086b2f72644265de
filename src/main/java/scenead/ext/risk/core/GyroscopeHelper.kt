/*
 * Turns gyroscope angular velocity into accumulated angles per axis by integrating over time. Once
 * any axis reaches a whole degree it reports all three axes and resets them. The caller registers
 * this listener with a SensorManager; sensorManager and the weakly held context are fields kept
 * for the caller's use. Instances are built only through create.
 */
package scenead.ext.risk.core

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import java.lang.ref.WeakReference

/**
 * 陀螺仪监听：把角速度积分成角度，整度变化时回调。注册与注销由调用方用 sensorManager 完成
 */
class GyroscopeHelper private constructor(context: Context, private val listener: OnAngleChangedListener) : SensorEventListener {
    var sensorManager: SensorManager? = null
    var contextRef: WeakReference<Context>? = WeakReference(context)

    /**
     * Zero means no sample has arrived yet, so the first event only records its time.
     */
    private var lastTimestamp = 0L
    /**
     * Degrees accumulated on x, y and z since the last report.
     */
    private val angles = FloatArray(3)

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor?.type != Sensor.TYPE_GYROSCOPE) {
            return
        }
        if (lastTimestamp != 0L) {
            // Sensor timestamps are in nanoseconds, so dividing by 1e9 gives seconds. For example,
            // a gap of 20,000,000 ns gives dt 0.02.
            val dt = (event.timestamp - lastTimestamp) / 1_000_000_000f
            for (i in 0..2) {
                // Angular velocity in rad/s times seconds gives radians, which are then converted
                // to degrees. For example, 0.5 rad/s over 0.02 s adds 0.01 rad, about 0.573
                // degrees.
                angles[i] += Math.toDegrees((event.values[i] * dt).toDouble()).toFloat()
            }
            // toInt truncates toward zero: 0.9 becomes 0 and -1.2 becomes -1. Only whole degrees
            // can trigger a report.
            val x = angles[0].toInt()
            val y = angles[1].toInt()
            val z = angles[2].toInt()
            if (x != 0 || y != 0 || z != 0) {
                listener.onAngleXChanged(x, y, z)
                // The fractional remainders are discarded on reset. For example, 1.7 degrees
                // reports 1 and the 0.7 is lost.
                angles.fill(0f)
            }
        }
        lastTimestamp = event.timestamp
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        @JvmStatic
        fun create(context: Context, listener: OnAngleChangedListener): GyroscopeHelper = GyroscopeHelper(context, listener)
    }
}
