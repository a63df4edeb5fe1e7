/*
 * A resource entry as Gson maps it: path, md5 string, and size defaulting to 0.
 */
package com.oplus.mydevices.sdk.devResource.bean.response

import com.google.gson.annotations.SerializedName

class Resource {
    @SerializedName("path")
    var path: String? = null

    @SerializedName("md5")
    var md5: String? = null

    @SerializedName("size")
    var size = 0
}
