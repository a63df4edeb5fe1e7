/*
 * Pushes each observed DeviceStatus, null included, straight to CardValue.sendValue.
 */
package card.widget

import androidx.lifecycle.Observer

class CardValueObserver(private val sender: CardDataSender.CardValue) : Observer<DeviceStatus?> {
    override fun onChanged(value: DeviceStatus?) {
        sender.sendValue(value)
    }
}
