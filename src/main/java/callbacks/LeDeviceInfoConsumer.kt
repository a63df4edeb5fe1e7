package callbacks

import app.bluetooth.leaudio.LeAudioDeviceManager
import com.oplus.melody.btsdk.settinglib.LeDevice
import com.oplus.melody.common.util.JsonUtils
import java.util.function.BiConsumer

/**
 * Takes one stored entry of the "le-device-info" preferences (main address to the device's JSON)
 * into the LE audio devices of [manager]; a device already held there is kept, and an entry that
 * is not a device record is skipped.
 */
class LeDeviceInfoConsumer(val kind: Int, val manager: LeAudioDeviceManager) : BiConsumer<String, Any?> {
    override fun accept(address: String, value: Any?) {
        val json = value as? String ?: return
        val device = JsonUtils.parseDataObject(LeDevice::class.java, json) ?: return
        manager.devices.putIfAbsent(address, device)
    }
}
