// Stand-in for the device-card SDK's OafAgs (vendor SDK, not served): the body of a resource request.
package com.oplus.mydevices.sdk.devResource.bean.request

data class OafAgs(
    val aids: List<Aids>?,
    val condition: Condition?,
    val bizType: Int,
    val identifier: String?,
    val version: Int,
)
