package com.oplus.mydevices.sdk.devResource.bean.response

import json.JsonKey

/**
 * Host strings carried in Data alongside the resource list.
 */
class FileHost {
    @JsonKey("manual")
    var manual: String? = null

    @JsonKey("auto")
    var auto: String? = null
}
