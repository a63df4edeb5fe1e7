package tasks

import app.observer.ChangeDispatcher

/**
 * Rebuilds the personal dress repository's index and DTOs from the stored dress entities, off the
 * main thread, as ChangeDispatcher kind 21 does for them.
 */
class RefreshTask(val kind: Int, val target: Any?, val value: Any?) : Runnable {

    override fun run() {
        ChangeDispatcher(21, target).onChanged(value)
    }
}
