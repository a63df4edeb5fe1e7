package textutil

/** Text helpers. */
object TextUtil {
    /** The parts' texts joined in order; a null part reads "null". */
    @JvmStatic
    fun concat(vararg parts: Any?): String {
        val builder = StringBuilder()
        for (part in parts) {
            builder.append(part)
        }
        return builder.toString()
    }
}
