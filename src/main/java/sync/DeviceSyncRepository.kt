package sync

import androidx.lifecycle.MutableLiveData
import app.device.sync.TriangleUtils
import com.oplus.mydevices.sdk.device.DeviceInfo
import java.util.concurrent.CompletableFuture

/**
 * The devices synced with the my-devices host: loadAsync reads the related devices that the
 * device agent has cached, and onLoaded publishes them.
 */
open class DeviceSyncRepository {

    @JvmField
    val devices = MutableLiveData<List<DeviceInfo>>(emptyList())

    @Suppress("UNCHECKED_CAST")
    fun loadAsync(): CompletableFuture<List<DeviceInfo>> = CompletableFuture.supplyAsync {
        val cached = TriangleUtils.getDeviceAgent()?.cachedDevices as List<DeviceInfo>?
        cached?.let { ArrayList(it) } ?: emptyList()
    }

    fun onLoaded(loaded: List<DeviceInfo>?) {
        devices.postValue(loaded ?: emptyList())
    }

    companion object {
        private val sInstance by lazy { DeviceSyncRepository() }

        @JvmStatic
        fun getInstance(): DeviceSyncRepository = sInstance
    }
}
