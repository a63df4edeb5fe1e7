/*
 * Payload of a resource response, filled by Gson by JSON key; OkHttpFinal reads only list, taking
 * its first entry.
 */
package com.oplus.mydevices.sdk.devResource.bean.response

import com.google.gson.annotations.SerializedName

class Data {
    @SerializedName("list")
    val list: List<ResourceDataList>? = null

    @SerializedName("fileHost")
    val fileHost: FileHost? = null

    @SerializedName("bizVersion")
    val bizVersion = 0

    @SerializedName("bizId")
    val bizId: String? = null
}
