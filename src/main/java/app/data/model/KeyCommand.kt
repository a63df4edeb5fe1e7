/*
 * Response carrying one key integer, 0 by default.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

open class KeyCommand(
    @SerializedName("key") var key: Int = 0
) : RspCommand(false)
