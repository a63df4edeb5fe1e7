/*
 * invokeSuspend passes the incoming result to Mb.k_2.b, then returns it unchanged.
 */
package app.melody.coroutines

class SuspendFunctionContinuation(completion: Qb.d_2<Any?>?) : Sb.g_2(completion) {
    override fun invokeSuspend(result: Any?): Any? {
        Mb.k_2.b(result)
        return result
    }
}
