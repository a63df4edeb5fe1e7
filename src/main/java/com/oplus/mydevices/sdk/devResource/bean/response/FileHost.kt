/*
 * Gson-mapped host strings keyed manual and auto; an absent key leaves null.
 */
package com.oplus.mydevices.sdk.devResource.bean.response

import com.google.gson.annotations.SerializedName

class FileHost {
    @SerializedName("manual")
    var manual: String? = null

    @SerializedName("auto")
    var auto: String? = null
}
