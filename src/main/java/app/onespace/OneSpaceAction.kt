package app.onespace

import app.async.MelodyThreads
import app.tasks.TaskRunnable
import com.oplus.melody.onespace.items.OneSpaceConnectPreference
import java.util.function.Consumer

/**
 * One-space follow-ups of a dialog answer, picked by kind. Kind 9: once the user has turned
 * Bluetooth on from the connect button's dialog, the card's earphone is connected 500 ms later,
 * as when Bluetooth was on already.
 */
class OneSpaceAction(val kind: Int, val target: Any?) : Consumer<Boolean> {
    override fun accept(enabled: Boolean) {
        when (kind) {
            9 -> {
                if (enabled) {
                    val preference = target as OneSpaceConnectPreference
                    MelodyThreads.MainThread.handler.postDelayed(TaskRunnable(16, preference), 500L)
                }
            }
            else -> throw IllegalArgumentException("OneSpaceAction kind $kind")
        }
    }
}
