/*
 * Response carrying one state integer, 0 by default.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

open class StateCommand(
    @SerializedName("state") var state: Int = 0
) : RspCommand(false)
