/*
 * Turns a received callback into a new DeviceInteractionImpl on every map call, pairing it with
 * the application object cast to MelodyApplication.
 */
package app.bluetooth.device

import app.earphone.PayloadMapper
import app.receive.ReceivedCallback
import com.oplus.melody.MelodyApplication
import com.oplus.melody.common.util.AppContext

class ConnectionFactory : PayloadMapper {
    override fun map(receivedCallback: ReceivedCallback): DeviceInteractionImpl {
        return DeviceInteractionImpl(AppContext.application as MelodyApplication, receivedCallback)
    }
}
