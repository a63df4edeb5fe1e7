package com.oplus.melody.mydevices.devicecard

import androidx.lifecycle.MutableLiveData
import app.feature.BaseRepository
import compat.TriangleCompatUtils
import app.bluetooth4.DeviceCard
import androidx.lifecycle.LiveData

/**
 * The process decides the implementation on first access through EarDeviceCardInstanceFactory, and
 * that choice holds for the rest of the process.
 */
internal abstract class EarDeviceCardRepository : BaseRepository(29000) {
    abstract fun removeDevice(deviceMac: String): Boolean

    open val earStatus: LiveData<DeviceCard>
        get() {
            // Unsupported by default: the call is reported, and a fresh MutableLiveData comes back
            // on every read instead of an exception.
            TriangleCompatUtils.reportUnsupported()
            return MutableLiveData()
        }

    open fun updateHeadSetDevice(deviceStatus: DeviceCard?) {
        TriangleCompatUtils.reportUnsupported()
    }

    companion object {
        const val TAG: String = "EarDeviceCardRepository"
        /**
         * lazy runs the factory once, synchronized, on the first getInstance() call.
         */
        private val sInstance: EarDeviceCardRepository by lazy(EarDeviceCardInstanceFactory)

        @JvmStatic
        fun getInstance(): EarDeviceCardRepository = sInstance
    }
}
