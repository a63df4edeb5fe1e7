package com.oplus.melody.model.scan

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Balances the RSSI distance of scanned earphones against the phone's motion: while registered
 * (see the posted registerSensor task) it keeps the latest orientation reading, so a reading taken
 * while the phone turns can be told from one taken at rest.
 */
class OplusBleRssiManager(@JvmField var mContext: Context?) : SensorEventListener {
    /** Set once the orientation listener is registered; null while it is not. */
    @JvmField
    var mSensorManager: SensorManager? = null

    /** The latest orientation values (azimuth, pitch, roll) and when they came. */
    @JvmField
    var lastValues: FloatArray? = null

    @JvmField
    var lastTimestamp: Long = 0L

    override fun onSensorChanged(event: SensorEvent) {
        synchronized(this) {
            lastValues = event.values.copyOf()
            lastTimestamp = event.timestamp
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // The accuracy of the orientation reading does not change how it is kept.
    }
}
