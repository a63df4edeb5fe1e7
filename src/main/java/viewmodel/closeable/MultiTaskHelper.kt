package viewmodel.closeable

/**
 * Shared helpers: log-message building (alternating values and separator texts appended in
 * order) and closing a closeable.
 */
class MultiTaskHelper {

    companion object {
        /**
         * Appends first, text1, second and text2 to builder in that order; a null value appends
         * "null", as StringBuilder.append does.
         */
        @JvmStatic
        fun appendAll(builder: StringBuilder, first: Any?, text1: String?, second: Any?, text2: String?): StringBuilder {
            builder.append(first)
            builder.append(text1)
            builder.append(second)
            builder.append(text2)
            return builder
        }

        /**
         * A new builder holding prefix, first, text1, second and text2; callers append the rest.
         */
        @JvmStatic
        fun buildString(prefix: String?, first: Any?, text1: String?, second: Any?, text2: String?): StringBuilder {
            return appendAll(StringBuilder().append(prefix), first, text1, second, text2)
        }

        @JvmStatic
        fun concatToBuilder(prefix: String?, first: Any?, text1: String?, second: Any?, text2: String?): StringBuilder {
            return buildString(prefix, first, text1, second, text2)
        }

        /**
         * Closes the closeable; an exception from close() reaches the caller.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun closeQuietly(closeable: AutoCloseable) {
            closeable.close()
        }
    }
}
