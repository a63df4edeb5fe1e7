/*
 * Top-level resource response parsed by Gson; OkHttpFinal treats it as usable only when success is
 * true and data is non-null.
 */
package com.oplus.mydevices.sdk.devResource.bean.response

import com.google.gson.annotations.SerializedName

class DeviceResource {
    @SerializedName("code")
    val code = 0

    @SerializedName("data")
    val data: Data? = null

    @SerializedName("success")
    val success = false

    @SerializedName("traceId")
    val traceId: String? = null
}
