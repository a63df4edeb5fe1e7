package pool

/**
 * Produces a value of type T on each call, with no arguments.
 */
interface Supplier2<T> {
    fun get(): T
}
