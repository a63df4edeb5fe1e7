package app.firmware.upgrade

import com.oplus.melody.common.util.LogUtil2
import java.util.function.Supplier

/** Log text of the upgrade page, built only when logged; [kind] picks the message. */
class ValueBridge(private val fragment: FirmwareUpgradeFragment, private val kind: Int) : Supplier<Any?> {
    override fun get(): Any? {
        return when (kind) {
            0 -> "directConnectSpp connected, start upgrade, addr: " + LogUtil2.maskAddress(fragment.mDeviceAddress) +
                ", firmware: " + fragment.mFirmware
            else -> "onPause, state: " + fragment.mState
        }
    }
}
