/*
 * Converts a ReceivedCallback into a DeviceInteractionImpl through a single map call.
 */
package app.earphone

import app.receive.ReceivedCallback
import app.bluetooth.device.DeviceInteractionImpl

interface PayloadMapper {

    fun map(source: ReceivedCallback): DeviceInteractionImpl
}
