package mydevice

import app.async.MelodyThreads
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository
import com.oplus.mydevices.sdk.DeviceInfoManager2

/**
 * Keeps the My Devices cards in step with the account: a headset that is no longer bound to the
 * account (the account data's invalid list) loses its card. Started once, in the main app only.
 */
class MyDeviceSync private constructor() {
    @Volatile
    private var started = false

    fun start() {
        synchronized(this) {
            if (started) {
                return
            }
            started = true
        }
        val invalidDevices = TriangleMyDeviceRepository.instance.liveDataInvalidAccountDeviceList ?: return
        // observeForever must be called on the main thread.
        MelodyThreads.runOnMain {
            invalidDevices.observeForever { list ->
                list?.forEach { device ->
                    val mac = device.mac ?: return@forEach
                    val info = DeviceInfoManager2.findDeviceByMac(mac) ?: return@forEach
                    LogUtil2.i("MyDeviceSync", "remove card of unbound device " + LogUtil2.maskAddress(mac))
                    DeviceInfoManager2.removeDevice(info)
                }
            }
        }
    }

    companion object {
        private val sInstance by lazy { MyDeviceSync() }

        @JvmStatic
        fun getInstance(): MyDeviceSync = sInstance
    }
}
