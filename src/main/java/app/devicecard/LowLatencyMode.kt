/*
 * Sends request 23002 through the messenger client on disconnect and 23001 on reset, both with
 * null arguments.
 */
package app.devicecard

import app.async.MessengerClientHelper
import app.devicecard2.SdkServiceBase

class LowLatencyMode : SdkServiceBase() {
    override fun onDisconnect() {
        MessengerClientHelper.sendRequest(23002, null, null)
    }

    override fun onReset() {
        MessengerClientHelper.sendRequest(23001, null, null)
    }
}
