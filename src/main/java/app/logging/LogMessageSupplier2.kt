package app.logging

import java.util.function.Supplier

/**
 * Lazily built log text of two flags; kind 1: the headset shoot page's immersive record check
 * (phone record support, then the device's whitelist flag).
 */
class LogMessageSupplier2(private val kind: Int, private val first: Boolean, private val second: Boolean) : Supplier<String> {
    override fun get(): String = "updateUi isSpatializerRecordSupport = $first, immersiveRecord = $second"
}
