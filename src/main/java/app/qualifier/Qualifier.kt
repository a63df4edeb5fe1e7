package app.qualifier

/**
 * Tells apart definitions of the same type; value is the text that identifies it.
 */
interface Qualifier {
    val value: String
}
