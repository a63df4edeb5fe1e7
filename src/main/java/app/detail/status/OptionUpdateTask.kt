package app.detail.status

import app.devicecard.NameAndBatteryInfoItem
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import java.util.function.Supplier

/**
 * Brings the detail header's status row in line with its earphone: the row shows while the earphone
 * is connected. As a Supplier (kind 14) it only reads that state, off the main thread; run() reads
 * it and applies it to the row, on the main thread.
 */
class OptionUpdateTask(private val item: NameAndBatteryInfoItem, private val kind: Int) : Runnable, Supplier<Boolean> {

    /** Whether the header's earphone is connected: SPP devices by their own state, others by the headset profile. */
    override fun get(): Boolean {
        val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(item.viewModel.macAddress) ?: return false
        val state = if (earphone.isSupportSpp()) earphone.getConnectionState() else earphone.getHeadsetConnectionState()
        return state == 2
    }

    override fun run() {
        item.statusInfoViews?.setStatus(get())
    }
}
