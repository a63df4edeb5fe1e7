package dress

import java.util.function.Supplier

/** A personal dress log line built on demand. Kind 0: a stored dress was updated from the server. */
class PersonalDressLogSupplier(val kind: Int, val key: String?, val info: Any?) : Supplier<Any?> {

    override fun get(): Any? = "updateDress key=$key info=$info"
}
