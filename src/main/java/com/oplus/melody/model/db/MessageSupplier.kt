/*
 * Builds the debug log text that lists inserted row ids, with a label chosen by mode.
 */
package com.oplus.melody.model.db

import java.util.Arrays
import java.util.function.Supplier

class MessageSupplier(ids: LongArray?, mode: Int) : Supplier<Any> {
    val ids: LongArray? = ids
    val mode: Int = mode

    override fun get(): Any {
        // Mode 0 gives the insert label and every other mode gives insertSource; a null ids array
        // prints as null.
        return when (mode) {
            0 -> "insert, ids: ${ids?.contentToString()}"
            1 -> "insertSource, ids: ${Arrays.toString(ids)}"
            else -> "insertSource, ids: ${Arrays.toString(ids)}"
        }
    }
}
