package tasks

import app.async.MessengerLiveData

/**
 * A main-thread step that a messenger reply hands on; [kind] 22 delivers a converted reply value
 * to the observers of its MessengerLiveData.
 */
class DispatchTask(val kind: Int, val target: Any?, val value: Any?) : Runnable {
    override fun run() {
        when (kind) {
            22 -> {
                @Suppress("UNCHECKED_CAST")
                (target as MessengerLiveData<Any?>).setValue(value)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
