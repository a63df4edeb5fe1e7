package sdk

import com.oplus.mydevices.sdk.DeviceInfoManager2

/**
 * Answers, for an address, whether the device-card SDK holds a card for it: a headset that is no
 * longer paired can still be dropped from the cards when one is held.
 */
class DeviceSdkHelper private constructor() {

    companion object {
        private val sInstance = DeviceSdkHelper()

        @JvmStatic
        fun getInstance(): DeviceSdkHelper? = sInstance
    }

    fun isSupported(address: String?): Boolean {
        return DeviceInfoManager2.getAllDevices().any { it.macAddress == address }
    }
}
