package app.lookup

/**
 * Picks one match out of a query's candidates by the query's index; an index outside the
 * candidates picks nothing.
 */
class LookupTable {

    /** The candidates to pick from (the key) and the index of the one wanted. */
    class Query(@JvmField val key: Array<Match>?, @JvmField val index: Int) {
        @JvmField
        val entries: Array<Match> = key ?: emptyArray()

        /** One candidate and the result it stands for. */
        class Match(@JvmField val value: LookupResult?)
    }
}
