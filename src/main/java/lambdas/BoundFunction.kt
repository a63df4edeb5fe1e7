package lambdas

import com.oplus.melody.common.util.LogUtil2
import dress.LogMessageSupplier
import java.util.function.Function

/**
 * A one-argument function bound to an owner and a value; [kind] selects what it does with the
 * argument.
 */
class BoundFunction(private val kind: Int, private val owner: Any, private val value: Any?) : Function<Any?, Any?> {

    override fun apply(result: Any?): Any? {
        return when (kind) {
            15 -> {
                // The carousel [value] was stored for the owner's device: the result is logged
                // under the owner's name and handed on as a Boolean (null counts as false).
                LogUtil2.debug(owner.javaClass.simpleName, LogMessageSupplier(4, result, value))
                result == true
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
