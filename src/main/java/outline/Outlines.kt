package outline

/**
 * Null check shared by the mapping functions: the checked value must not be null; the result is
 * handed back unchanged.
 */
object Outlines {
    @JvmStatic
    fun checkAndConvert(value: Any?, name: String, result: String): String {
        if (value == null) {
            throw NullPointerException("$name must not be null")
        }
        return result
    }
}
