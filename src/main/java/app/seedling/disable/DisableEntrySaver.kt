/*
 * Records a disable status for one service instance in the shared in-memory map and in
 * preferences, using the same key format the cleaner removes.
 */
package app.seedling.disable

import app.seedling.prefs.PrefsHolder
import com.oplus.pantanal.seedling.util.Logger

class DisableEntrySaver(
    private val serviceId: String,
    private val serviceInstanceId: String,
    private val status: Int
) : (DeviceState) -> Unit {
    override fun invoke(deviceState: DeviceState) {
        // Saving the same pair again overwrites the earlier status rather than adding an entry.
        deviceState.disableEntryHolder.value[Pair(serviceId, serviceInstanceId)] =
            status
        Logger.i(
            "SEEDLING_SUPPORT_SDK(3000008)",
            "saveDisableEntry disableEntryMap=" + deviceState.disableEntryHolder.value
        )
        PrefsHolder.editor?.putInt("disableEntry:$serviceId&$serviceInstanceId", status)
        PrefsHolder.editor?.commit()
    }

}
