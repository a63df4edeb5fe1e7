package app.misc

/**
 * A marker value told apart by identity; kind says which family of markers it belongs to. Prints
 * as <symbol>.
 */
class Symbol(val kind: Int, val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
