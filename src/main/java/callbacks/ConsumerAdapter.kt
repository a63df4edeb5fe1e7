package callbacks

import java.util.function.Consumer

/**
 * Hands a future's result to the handler [target], by kind: 19 passes it to a function, 18, 21
 * and 25 to a consumer. A target of another type than its kind expects throws ClassCastException.
 */
class ConsumerAdapter(val kind: Int, val target: Any) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            19 -> {
                @Suppress("UNCHECKED_CAST")
                (target as (Any?) -> Any?)(value)
            }
            18, 21, 25 -> {
                @Suppress("UNCHECKED_CAST")
                (target as Consumer<Any?>).accept(value)
            }
        }
    }
}
