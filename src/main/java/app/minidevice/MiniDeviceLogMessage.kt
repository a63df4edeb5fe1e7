package app.minidevice

import app.device3.MiniDeviceFragment
import java.util.function.Supplier

/** Log text of the mini device card, built only when debug logging is on. Kind 3: the name view's height was fixed. */
class MiniDeviceLogMessage(@JvmField val kind: Int, @JvmField val fragment: MiniDeviceFragment) : Supplier<String> {
    override fun get(): String = when (kind) {
        3 -> "MiniDeviceFragment fix nameView height=" + fragment.mNameTv.layoutParams.height
        else -> "MiniDeviceFragment kind=$kind"
    }
}
