/*
 * Receives the device list a repository load finished with and acts on it by kind.
 */
package sync

import com.oplus.mydevices.sdk.device.DeviceInfo
import java.util.function.Consumer

/**
 * Kind 0: hands a finished load to [repository].
 */
class SyncResultConsumer(private val repository: DeviceSyncRepository, private val kind: Int) : Consumer<List<DeviceInfo>> {
    /**
     * A kind other than 0 throws only when accept runs.
     */
    override fun accept(loaded: List<DeviceInfo>) = when (kind) {
        0 -> repository.onLoaded(loaded)
        else -> throw IllegalArgumentException("SyncResultConsumer kind $kind")
    }
}
