package app.tasks

import app.async.MelodyThreads

/**
 * The consuming end of a future whose value one [DispatchRunnable] applies: each value it takes is
 * handed to the runnable of [kind] for [target] and run on the main thread.
 */
class ModelViewItemTask(private val kind: Int, private val target: Any) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        MelodyThreads.runOnMain(DispatchRunnable(kind, target, value))
    }
}
