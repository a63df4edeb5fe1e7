package com.oplus.melody.model.scan

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.oplus.melody.common.util.LogUtil2

/**
 * Follows the phone's orientation while BLE RSSI distances are balanced against it.
 * DispatchRunnable 21 registers it for the orientation sensor, once and only while the screen is
 * on; [mSensorManager] is set after a successful registration.
 */
class OplusBleRssiManager(context: Context?) : SensorEventListener {
    @JvmField
    var mContext: Context? = context

    @JvmField
    var mSensorManager: SensorManager? = null

    /** The latest azimuth, pitch and roll reported, in degrees. */
    @Volatile
    @JvmField
    var orientation: FloatArray = FloatArray(3)

    override fun onSensorChanged(event: SensorEvent) {
        if (event.values.size >= 3) {
            orientation = event.values.copyOf(3)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        LogUtil2.debug(TAG, "onAccuracyChanged accuracy=$accuracy")
    }

    companion object {
        private const val TAG = "OplusBleRssiManager"
    }
}
