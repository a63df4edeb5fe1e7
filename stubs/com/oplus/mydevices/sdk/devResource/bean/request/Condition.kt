// Stand-in for the device-card SDK's Condition (vendor SDK, not served): who asks for resources, and on what terms.
package com.oplus.mydevices.sdk.devResource.bean.request

data class Condition(
    val pkgName: String?,
    val value: Any?,
)
