package app.consumers

import java.util.function.BiConsumer

/**
 * Completion of a future (value, failure) handed on to a two-argument callback; kind 6 passes both
 * to [target] as they are.
 */
class WhenCompleteCallback(val kind: Int, val target: Any?) : BiConsumer<Any?, Throwable?> {
    override fun accept(value: Any?, throwable: Throwable?) {
        @Suppress("UNCHECKED_CAST")
        (target as Function2<Any?, Any?, Any?>).invoke(value, throwable)
    }
}
