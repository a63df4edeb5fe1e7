package app.devicesdk

import com.oplus.mydevices.sdk.e_2

/**
 * Results the device-card host waits for after a card action (delete, disconnect).
 */
class DeviceResult {
    /** Told the result code and the text to show once the action is done. */
    interface Callback : e_2
}
