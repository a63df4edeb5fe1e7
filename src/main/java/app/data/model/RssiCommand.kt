/*
 * Response carrying a single rssi integer, 0 by default.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

open class RssiCommand(
    @SerializedName("rssi") var rssi: Int = 0
) : RspCommand(false)
