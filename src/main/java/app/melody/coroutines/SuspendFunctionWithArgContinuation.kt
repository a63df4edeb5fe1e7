/*
 * invokeSuspend passes the result to Mb.k_2.b and returns it unchanged; the constructor forwards
 * completion and context to Sb.c_2.
 */
package app.melody.coroutines

class SuspendFunctionWithArgContinuation(completion: Qb.d_2<Any?>?, context: Qb.f_2?) :
    Sb.c_2(completion, context) {
    override fun invokeSuspend(result: Any?): Any? {
        Mb.k_2.b(result)
        return result
    }
}
