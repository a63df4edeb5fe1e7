/*
 * Logs each BatteryWidgetState it observes and queues a TaskRunnable built from 20 and that state
 * on the main thread's serial queue.
 */
package seedling

import androidx.lifecycle.Observer

import app.async.MelodyThreads
import app.devicecard3.TaskRunnable
import com.oplus.melody.common.util.LogUtil2

class BatteryWidgetObserver(private val manager: SeedlingManager) : Observer<BatteryWidgetState> {
    override fun onChanged(state: BatteryWidgetState) {
        LogUtil2.log("MelodySeedlingManager") { "onChanged: $state" }
        MelodyThreads.MainThread.serialQueue.execute(TaskRunnable(20, state))
    }
}
