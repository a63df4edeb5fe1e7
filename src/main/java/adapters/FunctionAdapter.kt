package adapters

import app.func.OneArgFunction
import java.util.function.Function

/**
 * A java.util.function.Function over the function it wraps, so the app's own one-argument
 * functions can be handed to futures and maps. kind only tells the call sites apart.
 */
class FunctionAdapter(@JvmField val kind: Int, @JvmField val target: Any?) : Function<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any?): Any? = when (val function = target) {
        is OneArgFunction -> function.invoke(value)
        is Function<*, *> -> (function as Function<Any?, Any?>).apply(value)
        else -> (function as (Any?) -> Any?).invoke(value)
    }
}
