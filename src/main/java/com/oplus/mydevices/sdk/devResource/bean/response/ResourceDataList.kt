package com.oplus.mydevices.sdk.devResource.bean.response

import json.JsonKey

/**
 * One entry of Data.list: the 2D and 3D resource files of a product and their version.
 */
class ResourceDataList {
    @JsonKey("resource2D")
    var resource2D: Resource? = null

    @JsonKey("resource3D")
    var resource3D: Resource? = null

    @JsonKey("verCode")
    var verCode = 0
}
