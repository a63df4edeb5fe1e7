package com.oplus.melody.model.repository.earphone

/**
 * One control request to EarphoneControlProvider, as another app makes it through call(): the
 * method (e.g. "melody_method_noise_reduction"), the earphone's name and address, and the type
 * asked for.
 */
class ControlRequest(
    val method: String,
    val name: String?,
    val address: String?,
    val type: Int
)
