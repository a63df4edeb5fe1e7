package enumlist

/** A read-only list of the entries of an enum class. */
interface EnumEntries<E : Enum<E>> : List<E>
