/*
 * Removes stored disable entries for services that no longer have any instances. Each matching
 * entry is removed from the in-memory map in DeviceState and from preferences under its
 * disableEntry key.
 */
package app.seedling.disable

import app.seedling.prefs.PrefsHolder
import com.oplus.pantanal.seedling.util.Logger

object DisableEntryCleaner : (DeviceState) -> Unit {
    override fun invoke(deviceState: DeviceState) {
        val disableEntryMap = deviceState.disableEntryHolder.value
        // An explicit iterator is used so that entries can be dropped with remove() during the
        // walk. Removing through the map itself mid-loop would risk a
        // ConcurrentModificationException.
        disableEntryMap.entries
            .iterator()
            .apply {
                while (hasNext()) {
                    val next = next()
                    val key = next.key
                    // Drop the stored disable entry once the service has no instances left
                    if (deviceState.earDeviceRepository.findServiceInstances(key.first)
                            .isEmpty()
                    ) {
                        // Only the serviceId half of the key is checked, so every stored instance
                        // id under an instanceless service is dropped.
                        remove()
                        val entryValue = next.value
                        val serviceId = key.first
                        val serviceInstanceId = key.second
                        Logger.i(
                            "SEEDLING_SUPPORT_SDK(3000008)",
                            "removeDisableEntryIfNoInstance serviceId:$serviceId serviceInstanceId:$serviceInstanceId entry:$entryValue"
                        )
                        val editor = PrefsHolder.editor
                        // The key format matches DisableEntrySaver: service "a" with instance "b"
                        // gives disableEntry:a&b.
                        editor?.remove("disableEntry:$serviceId&$serviceInstanceId")
                        PrefsHolder.editor?.commit()
                    }
                }
            }
    }
}
