/*
 * Makes acquire and release of a fixed-capacity object pool atomic by running each under one
 * private lock object. The long-list methods are inherited without locking.
 */
package pool

class SynchronizedPool<T>(maxPoolSize: Int) : BasePool<T>(maxPoolSize, 0) {
    val lock: Object = Object()

    override fun acquire(): T? {
        val instance: T? = synchronized(this.lock) {
            super.acquire()
        }
        return instance
    }

    override fun release(instance: T): Boolean {
        val released: Boolean = synchronized(this.lock) {
            super.release(instance)
        }
        return released
    }
}
