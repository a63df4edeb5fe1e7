package app.consumers

import app.async.MelodyThreads
import app.detail.DetailMainFragment
import java.util.function.Consumer

/**
 * Completion of a future whose value is not needed, picked by kind. Kind 3: the control and guide
 * resources of the detail page are downloaded, so the guide entrance is shown on the main thread
 * (the page removes that runnable when it is destroyed).
 */
class TaggedConsumer(val kind: Int, val target: Any?) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            3 -> {
                val fragment = target as DetailMainFragment
                MelodyThreads.MainThread.handler.post(fragment.showEntranceRunnable)
            }
            else -> throw IllegalArgumentException("TaggedConsumer kind $kind")
        }
    }
}
