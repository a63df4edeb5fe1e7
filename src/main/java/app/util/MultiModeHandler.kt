/*
 * Holds one integer mode, chosen by which constructor is called, plus static helpers for a zero
 * check, appending a number to a prefix, and starting a list write into a Parcel. Every secondary
 * constructor ignores its event time and other values and keeps either a fixed mode or its mode
 * argument.
 */
package app.util

import android.os.Parcel
import androidx.media3.exoplayer.analytics.AnalyticsListener

class MultiModeHandler(val mode: Int) {

    /**
     * Fixed modes: this one gives 27, a float gives 18, two ints give 16, a boolean gives 25, and
     * a boolean with an int gives 13.
     */
    constructor(eventInfo: AnalyticsListener.EventTime) : this(27)

    constructor(eventInfo: AnalyticsListener.EventTime, value: Float) : this(18)

    constructor(eventInfo: AnalyticsListener.EventTime, first: Int, second: Int) : this(16)

    /**
     * Only the mode argument is kept; extra and flag are dropped.
     */
    constructor(eventInfo: AnalyticsListener.EventTime, extra: Int, mode: Int, flag: Byte) : this(mode)

    constructor(eventInfo: AnalyticsListener.EventTime, value: Long, mode: Int) : this(mode)

    constructor(eventInfo: AnalyticsListener.EventTime, value: Any?, mode: Int) : this(mode)

    constructor(eventInfo: AnalyticsListener.EventTime, first: Any?, second: Any?, mode: Int) : this(mode)

    constructor(eventInfo: AnalyticsListener.EventTime, enabled: Boolean) : this(25)

    constructor(eventInfo: AnalyticsListener.EventTime, enabled: Boolean, extra: Int) : this(13)

    companion object {
        @JvmStatic
        fun checkNotZero(value: Int) {
            // Zero is the only rejected value, and it raises NullPointerException rather than an
            // argument error.
            if (value == 0) {
                throw NullPointerException()
            }
        }

        @JvmStatic
        fun appendLong(number: Long, prefix: String?): String? {
            // A null prefix fails the cast to String and throws; for example, appendLong(7, "n=")
            // gives "n=7".
            return StringBuilder(prefix as String).append(number as Long).toString()
        }

        /** The prefix followed by the number, e.g. concat(250, "cost:") gives "cost:250". */
        @JvmStatic
        fun concat(number: Long, prefix: String?): String? = appendLong(number, prefix)

        @JvmStatic
        fun writeAndIterate(
            parcel: Parcel,
            header: Int,
            list: List<Any?>,
        ): Iterator<Any?> {
            // The header is written first, then the element count; the caller writes the elements
            // from the returned iterator after this call.
            parcel.writeInt(header)
            parcel.writeInt(list.size)
            return list.iterator()
        }
    }
}
