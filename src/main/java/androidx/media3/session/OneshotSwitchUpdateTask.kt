package androidx.media3.session

import app.oneshot.OneshotRepository
import com.oplus.melody.btsdk.api.data.DeviceInfo

/**
 * A Runnable for the oneshot repository's serial queue, chosen by kind. Kind 4 takes the
 * repository, the device whose feature switches changed, the switch value stored before the change
 * (null for the first report) and the new value, and stores and broadcasts the new value.
 */
class OneshotSwitchUpdateTask(
    @JvmField val repository: Any?,
    @JvmField val device: Any?,
    @JvmField val previous: Any?,
    @JvmField val current: Any?,
    @JvmField val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            4 -> {
                // A first report has no previous value and is passed on as -1.
                val old = previous as Int? ?: -1
                (repository as OneshotRepository).updateOneshotSwitch(
                    old,
                    current as Int,
                    (device as DeviceInfo).deviceAddress
                )
            }
        }
    }
}
