/*
 * Switch entry backed by a stored preference. Reads are synchronous and logged, while writes are
 * logged and posted to the main thread as a SwitchActionRunnable.
 */
package app.strengthen

import app.settings2.StrengthenServiceEntry
import app.async.MelodyThreads
import app.device.sync.SwitchActionRunnable
import app.ai.helpers.MelodyPreferences2
import com.oplus.melody.common.util.LogUtil

class StrengthenSwitchController : StrengthenServiceEntry() {

    override fun getActionTarget(): StrengthenServiceEntry.EmptyAction = StrengthenServiceEntry.EmptyAction()

    override fun isEnabled(): Boolean {
            // Only a stored 1 counts as on; 0 or any other value reads as off.
            val result = MelodyPreferences2.getStrengthenSwitchValue() == 1
            LogUtil.log(TAG) { "isEnabled:$result" }
            return result
        }

    override fun setEnabled(enable: Boolean) {
        LogUtil.log(TAG) { "setEnabled:$enable" }
        MelodyThreads.runOnMain(SwitchActionRunnable(2, enable))
    }

    companion object {
        private const val TAG = "StrengthenSwitchController"
    }
}
