package enumlist

import app.noise.init.SupportUtils
import java.io.Serializable

/**
 * Serializable form that keeps only the enum class; [readResolve] rebuilds the value
 * from the constants of that enum class.
 */
class EnumEntriesImpl<E : Enum<E>>(entries: Array<E>) : Serializable {
    /**
     * Taken from the array's runtime type, so an empty entries array still yields the enum class.
     */
    @JvmField
    val enumClass = entries::class.java.componentType!! as Class<E>

    private fun readResolve(): Any =
            SupportUtils.enumEntries(enumClass.enumConstants)

    companion object {
        private const val serialVersionUID = 0L
    }
}
