package com.oplus.mydevices.sdk.devResource.bean.response

import json.JsonKey

/**
 * Payload of a response; getResource only ever reads the first entry of list.
 */
class Data {
    @JsonKey("list")
    val list: List<ResourceDataList>? = null

    @JsonKey("fileHost")
    val fileHost: FileHost? = null

    @JsonKey("bizVersion")
    val bizVersion = 0

    @JsonKey("bizId")
    val bizId: String? = null
}
