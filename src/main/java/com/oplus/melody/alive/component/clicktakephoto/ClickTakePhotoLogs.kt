package com.oplus.melody.alive.component.clicktakephoto

import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import java.util.function.Supplier

/** A log line about a set-command result, built on demand. Kind 2: the one-shot switch result. */
class ClickTakePhotoLogs(private val kind: Int, private val status: EarphoneAddressStatus?) : Supplier<Any?> {
    override fun get(): Any? = when (kind) {
        2 -> "setOneshotSwitch result, status: ${status?.setCommandStatus}, address: ${status?.address}"
        else -> throw IllegalArgumentException("kind $kind")
    }
}
