package com.oplus.mydevices.sdk.devResource.bean.response

import json.JsonKey

/**
 * File entry that getResource returns for the 2D or 3D resource type.
 */
class Resource {
    @JsonKey("path")
    var path: String? = null

    @JsonKey("md5")
    var md5: String? = null

    @JsonKey("size")
    var size = 0
}
