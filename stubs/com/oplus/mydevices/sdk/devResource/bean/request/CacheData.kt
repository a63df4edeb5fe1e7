// Stand-in for the device-card SDK's CacheData (vendor SDK, not served): a cached response body and when it was stored.
package com.oplus.mydevices.sdk.devResource.bean.request

data class CacheData(
    val data: String?,
    val time: Long,
)
