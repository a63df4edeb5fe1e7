package com.oplus.melody.model.repository.earphone

import java.util.function.Supplier

/**
 * Builds a debug message around an int only when get() is called: 22 the command of a set
 * command response, 23 the sample rate type of the decoder, 24 the reason code of a wakeup stop.
 */
class ResponseLogSupplier(val value: Int, val kind: Int) : Supplier<String> {
    override fun get(): String {
        return when (kind) {
            22 -> "onSetCommandResponse command = $value"
            23 -> "createDecoder sampleRateType = $value"
            24 -> "stopWakeup reason code = $value"
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
