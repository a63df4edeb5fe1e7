package com.oplus.mydevices.sdk.devResource.bean.response

import com.google.gson.annotations.SerializedName

/**
 * One entry of Data.list: the 2D and 3D resource files of a product and their version.
 */
class ResourceDataList {
    @SerializedName("resource2D")
    var resource2D: Resource? = null

    @SerializedName("resource3D")
    var resource3D: Resource? = null

    @SerializedName("verCode")
    var verCode = 0
}
