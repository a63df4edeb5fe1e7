package logtext

import java.util.function.Supplier

/** A log line built on demand from a key and a received list; kind 28 is the dress series request. */
class KeyedListSupplier(val kind: Int, val key: String?, val list: List<*>?) : Supplier<Any?> {

    override fun get(): Any? {
        // A null list is reported as size -1 so it can be told apart from an empty one.
        return "requestDressSeries key=$key size=" + (list?.size ?: -1) + " kind=$kind"
    }
}
