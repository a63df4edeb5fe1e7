// Stand-in for the device-card SDK's Aids (vendor SDK, not served): one resource asked for, by business key.
package com.oplus.mydevices.sdk.devResource.bean.request

data class Aids(
    val aid: String?,
    val verCode: Int,
)
