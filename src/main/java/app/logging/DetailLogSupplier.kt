package app.logging

import com.oplus.melody.common.util.JsonUtils
import java.util.function.Supplier

/** Builds a log line only when it is written; [kind] picks the message. */
class DetailLogSupplier(@JvmField val kind: Int, @JvmField val target: Any?) : Supplier<String> {

    override fun get(): String = when (kind) {
        // The diagnosis device info as it goes into the report.
        9 -> "collectDeviceInfo " + JsonUtils.toJsonString(target)
        else -> "kind $kind: $target"
    }
}
