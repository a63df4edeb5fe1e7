package app.tasks

import app.async.MelodyThreads
import app.devicecard.NameAndBatteryInfoItem

/**
 * Consumes the result of a detail item's background load, picked by kind. Kind 15: the name and
 * battery item's status check; the Boolean it yields is applied to the item's status views on the
 * main thread (DispatchRunnable kind 15).
 */
class ModelViewItemTask(val kind: Int, val target: Any?) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            15 -> MelodyThreads.runOnMain(DispatchRunnable(15, target as NameAndBatteryInfoItem, value))
            else -> throw IllegalArgumentException("ModelViewItemTask kind $kind")
        }
    }
}
