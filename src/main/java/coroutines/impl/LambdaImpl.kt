/*
 * Base for a suspend lambda exposing its arity. Without a completion, toString renders it as a
 * lambda; otherwise the inherited text is used.
 */
package coroutines.impl

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class LambdaImpl(override val arity: Int, completion: Continuation<Any?>?) : BaseContinuationImpl(completion), FunctionBase<Any> {

    constructor(arity: Int) : this(arity, null) {
    }

    override fun toString(): String {
        return if (completion == null) Reflection.renderLambdaToString(this as FunctionBase<*>) else super.toString()
    }
}
