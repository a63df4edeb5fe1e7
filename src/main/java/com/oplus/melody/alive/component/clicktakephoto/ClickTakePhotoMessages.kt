package com.oplus.melody.alive.component.clicktakephoto

import com.oplus.melody.model.repository.earphone.CommandResult
import java.util.function.Supplier

/** A log line about a command result, built on demand. Kind 1: setting the bass engine value failed. */
class ClickTakePhotoMessages(private val kind: Int, private val result: CommandResult?) : Supplier<Any?> {
    override fun get(): Any? = when (kind) {
        1 -> "setBassEngineValue failed, result: $result"
        else -> throw IllegalArgumentException("kind $kind")
    }
}
