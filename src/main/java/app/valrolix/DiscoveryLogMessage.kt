package app.valrolix

import java.util.function.Supplier

/** Lazy log text of the in-ear discovery check: kind 0 an invalid ear status, 1 discovery starting. */
class DiscoveryLogMessage(private val earphone: Any?, private val kind: Int) : Supplier<Any> {
    override fun get(): Any = when (kind) {
        0 -> "onEarStatusChanged ear status invalid: $earphone"
        else -> "onEarStatusChanged startDiscovery: $earphone"
    }
}
