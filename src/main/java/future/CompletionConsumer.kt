package future

import java.util.function.BiConsumer

/**
 * Kind 4: passes a completed future's value and error on to [target].
 */
class CompletionConsumer(private val kind: Int, private val target: BiConsumer<Any?, Throwable?>) : BiConsumer<Any?, Throwable?> {
    override fun accept(value: Any?, error: Throwable?) {
        when (kind) {
            4 -> target.accept(value, error)
            else -> throw IllegalArgumentException("CompletionConsumer kind $kind")
        }
    }
}
