/*
 * Tracks a select's state in one volatile field, changed only by compare-and-set through the
 * shared stateUpdater. tryRegister moves the state from null or STATE_REG to a one-element list of
 * handles, then to longer lists. trySelect succeeds only when that registration returns 1.
 * Cancellation through d replaces any state except STATE_COMPLETED with STATE_CANCELLED, after
 * which registration returns 2.
 */
package app.select

import kotlin.Unit
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import lc.g_2
import lc.h_2
import lc.w0_2
import coroutine.t_2

public class SelectImpl<R : Any?> public constructor() : g_2, SelectClause<R>, w0_2 {

    public inner class SelectHandle public constructor()

    @Volatile
    private var `state$volatile`: Any? = null

    public companion object {
        /**
         * The field name string must match the volatile backing field exactly; renaming the field
         * makes newUpdater throw when the class is initialised.
         */
        @JvmField
        public val stateUpdater: AtomicReferenceFieldUpdater<SelectImpl<*>, Any> =
            AtomicReferenceFieldUpdater.newUpdater(SelectImpl::class.java, Any::class.java, "state\$volatile")
    }

    public override fun onRegister(segment: Unit?): Unit {
    }

    public override fun b(it: t_2<*>?, index: Int): Unit {
    }

    public override fun trySelect(clauseObject: Any?, result: Any?): Boolean {
        return tryRegister(clauseObject) == 1
    }

    public override fun d(cause: Throwable?): Unit {
        // The loop retries when another thread changes the state between the read and the
        // compare-and-set.
        while (true) {
            val state: Any? = stateUpdater.get(this)
            if (state === STATE_COMPLETED) {
                return
            }
            if (stateUpdater.compareAndSet(this, state, STATE_CANCELLED)) {
                return
            } else {
                continue
            }
        }
    }

    /**
     * Adds [disposableHandle] to the registered handles.
     * Returns 1 when it was added, 2 when cancelled and 3 when completed.
     */
    public fun tryRegister(disposableHandle: Any?): Int {
        loop@ while (true) {
            val state: Any? = stateUpdater.get(this)
            when (true) {
                (state is h_2) -> continue@loop
                (state == STATE_COMPLETED) -> return 3
                (state is SelectHandle) -> return 3
                (state == STATE_CANCELLED) -> return 2
                (state == STATE_REG || state == null) -> {
                    val new: Any? = listOf(disposableHandle)
                    if (stateUpdater.compareAndSet(this, state, new)) {
                        return 1
                    }
                    continue@loop
                }

                (state is List<*>) -> {
                    @Suppress("UNCHECKED_CAST")
                    val newState: Any = (state as Collection<Any?>) + disposableHandle
                    if (stateUpdater.compareAndSet(this, state, newState)) {
                        return 1
                    }
                    continue@loop
                }

                else -> error("Unexpected state: ".plus(state))
            }
        }
    }
}
