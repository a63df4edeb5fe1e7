package app.onespace

import app.async.MelodyThreads
import app.tasks.TaskRunnable
import com.oplus.melody.onespace.items.OneSpaceConnectPreference
import java.util.function.Consumer

/**
 * Told whether the user turned Bluetooth on from the one-space dialog; kind 9: once it is on, the
 * connect row's reconnect runs 500 ms later, as it does when Bluetooth was already on.
 */
class OneSpaceAction(private val kind: Int, private val target: Any) : Consumer<Boolean> {
    override fun accept(enabled: Boolean) {
        when (kind) {
            9 -> if (enabled) {
                MelodyThreads.MainThread.handler.postDelayed(TaskRunnable(16, target as OneSpaceConnectPreference), 500L)
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
