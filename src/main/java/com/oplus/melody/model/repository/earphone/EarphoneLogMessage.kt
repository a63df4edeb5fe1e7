package com.oplus.melody.model.repository.earphone

import java.util.function.Supplier

/**
 * Builds a debug message around an int state only when get() is called; kind 26 reports the
 * multiple connection state of the earphone.
 */
class EarphoneLogMessage(val value: Int, val kind: Int) : Supplier<String> {
    override fun get(): String {
        return when (kind) {
            26 -> "onMultipleConnectionStateChanged, connectState: $value"
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
