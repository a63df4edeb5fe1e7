package app.messages

import java.util.function.Supplier

/** A collect-logs log line, built on demand. Kind 2: the switching state of the transfer changed. */
class CollectLogsFunctionTask(private val kind: Int, private val switching: Boolean) : Supplier<Any?> {
    override fun get(): Any? = when (kind) {
        2 -> "onSwitchingChanged, isSwitching: $switching"
        else -> throw IllegalArgumentException("kind $kind")
    }
}
