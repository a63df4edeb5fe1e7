package pool

/**
 * Produces a value of type T on each call, with no arguments; a java.util.function.Supplier, so
 * it serves where the app's caches take one.
 */
interface Supplier2<T> : java.util.function.Supplier<T> {
    override fun get(): T
}
