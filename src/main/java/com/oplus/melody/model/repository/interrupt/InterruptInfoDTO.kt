package com.oplus.melody.model.repository.interrupt

/** An interruption the earphone at address reports: its type and reason. */
data class InterruptInfoDTO(
    val address: String?,
    val interruptType: Int,
    val interruptReason: Int
)
