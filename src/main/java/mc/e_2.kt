/*
 * Abstract base on u_2 and F_2. v0 calls qc.b_2.a(1) and returns the same object. c hands its
 * arguments to E_2.a. toString names the object after p_2.a.
 */
package mc

import lc.C_2
import lc.E_2
import lc.F_2
import lc.N_2
import lc.P_2
import lc.s0_2
import lc.u_2
import coroutine.p_2

abstract class e_2 : u_2(), F_2 {
    override fun v0(parallelism: Int): u_2 {
        qc.b_2.a(1)
        return this
    }

    abstract fun w0(): e_2

    override fun c(timeMillis: Long, block: s0_2, context: Qb.f_2): P_2 =
        E_2.a.c(timeMillis, block, context)

    override fun toString(): String {
        val ignored = N_2.a
        val main = p_2.a
        val name = if (this === main) "Dispatchers.Main"
            else if (
                (try {
                    // If w0 throws UnsupportedOperationException, this counts as no match, so the
                    // name falls back to the simple class name, "@" and C_2.a.
                    main.w0()
                } catch (e: UnsupportedOperationException) { null }) === this
            ) "Dispatchers.Main.immediate"
            else null
        return name ?: javaClass.simpleName + "@" + C_2.a(this)
    }
}
