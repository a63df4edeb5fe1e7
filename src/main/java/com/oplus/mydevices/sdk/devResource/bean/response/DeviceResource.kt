package com.oplus.mydevices.sdk.devResource.bean.response

import json.JsonKey

/**
 * Top-level response; request reports success only when success is true and data is non-null.
 */
class DeviceResource {
    @JsonKey("code")
    val code = 0

    @JsonKey("data")
    val data: Data? = null

    @JsonKey("success")
    val success = false

    @JsonKey("traceId")
    val traceId: String? = null
}
