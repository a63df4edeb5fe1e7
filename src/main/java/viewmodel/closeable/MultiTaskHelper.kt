package viewmodel.closeable

import app.valrolix.DeviceInfoHolder
import com.oplus.melody.model.repository.earphone.EarphoneDTO

/**
 * Shared helpers: log-message building (alternating values and separator texts appended in
 * order) and closing a closeable. An instance is a LiveData mapping that the kind selects:
 * 12 takes an earphone to its DeviceInfoHolder (null stays null).
 */
class MultiTaskHelper(private val kind: Int) : java.util.function.Function<Any?, Any?> {

    override fun apply(value: Any?): Any? {
        return when (kind) {
            12 -> (value as EarphoneDTO?)?.let { DeviceInfoHolder(it) }
            else -> throw IllegalArgumentException("MultiTaskHelper kind $kind")
        }
    }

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
