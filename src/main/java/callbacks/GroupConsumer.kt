package callbacks

import com.oplus.melody.model.db.ConnectedDevice
import java.util.function.Consumer

/**
 * Puts each connected device into the list of its device type in [groups], so each type's list
 * can be published once the devices are saved.
 */
class GroupConsumer(val kind: Int, val groups: MutableMap<Any?, Any?>) : Consumer<Any?> {

    override fun accept(value: Any?) {
        val device = value as ConnectedDevice
        @Suppress("UNCHECKED_CAST")
        val list = groups.getOrPut(device.type) { ArrayList<ConnectedDevice>() } as MutableList<ConnectedDevice>
        list.add(device)
    }
}
