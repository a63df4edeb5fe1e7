package app.valrolix

import java.util.function.Supplier

/** Lazy log text of the in-ear discovery check: kind 0 no newly worn ear, 1 discovery not allowed. */
class DiscoveryStateLogMessage(private val earphone: Any?, private val kind: Int) : Supplier<Any> {
    override fun get(): Any = when (kind) {
        0 -> "onEarStatusChanged no ear newly in: $earphone"
        else -> "onEarStatusChanged discovery not supported or auto switch off: $earphone"
    }
}
