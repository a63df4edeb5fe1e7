/*
 * Collects AutoCloseables, some under string keys, and closes them all once through clear; after
 * that, replaceCloseable closes whatever it is given at once. The scope constructors store a
 * CoroutineScopeHolder under a fixed key, so it is closed along with the rest. Map and set access
 * in replaceCloseable and clear is guarded by one lock object.
 */
package viewmodel.closeable

import lc.y_2

class CloseableRegistry {

    @Volatile
    var closed = false
        private set

    private val lock = ControllerRegistry()
    private val keyedCloseables = mutableMapOf<String, AutoCloseable?>()
    private val closeables = mutableSetOf<AutoCloseable>()

    constructor()

    constructor(scope: y_2) : this() {
        replaceCloseable(
            "androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY",
            CoroutineScopeHolder(scope)
        )
    }

    constructor(
        vararg closeables: AutoCloseable
    ) : this() {
        this.closeables.addAll(closeables)
    }

    constructor(
        scope: y_2,
        vararg closeables: AutoCloseable
    ) : this() {
        replaceCloseable(
            "androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY",
            CoroutineScopeHolder(scope)
        )
        this.closeables.addAll(closeables)
    }

    /**
     * Null is skipped; any Exception thrown by MultiTaskHelper.closeQuietly is rethrown wrapped in
     * a RuntimeException.
     */
    private fun closeQuietly(closeable: AutoCloseable?) {
        try {
            closeable?.run {
                MultiTaskHelper.closeQuietly(this)
            }
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * The old value is swapped out under the lock but closed only after the lock is released.
     */
    fun replaceCloseable(key: String, closeable: AutoCloseable?) {
        if (closed) {
            closeQuietly(closeable)
            return
        }
        var oldCloseable: AutoCloseable?
        synchronized(lock) { oldCloseable = keyedCloseables.put(key, closeable) }
        closeQuietly(oldCloseable)
    }

    /**
     * Closes the keyed entries and the closeables, once, when the owner is discarded; closed then
     * stays true.
     */
    fun clear() {
        if (closed) {
            return
        }
        closed = true
        synchronized(lock) {
            // Keyed entries are closed but stay in the map; only the unkeyed set is emptied.
            keyedCloseables.values.forEach { closeQuietly(it) }
            closeables.forEach { closeQuietly(it) }
            closeables.clear()
        }
    }
}
