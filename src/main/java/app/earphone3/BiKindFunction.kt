package app.earphone3

import java.util.function.BiFunction

/**
 * Hands a compute-style remapping (key, previous value) to [target]. Kind 10 keys the one-shot
 * command futures by address and command; kinds 5 (long), 6 (string)
 * and 7 (boolean) come from the cached preferences; each returns what its target computes.
 */
class BiKindFunction(val kind: Int, val target: (Any?, Any?) -> Any?) : BiFunction<Any?, Any?, Any?> {
    override fun apply(key: Any?, previous: Any?): Any? = target(key, previous)
}
