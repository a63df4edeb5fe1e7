/*
 * Groups nullable serial numbers under the L, R, B and C keys; all four must be passed to
 * construct it.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

open class SerialNumbers(
    @SerializedName("L") var leftSn: SerialNumber?,
    @SerializedName("R") var rightSn: SerialNumber?,
    @SerializedName("B") var boxSn: SerialNumber?,
    @SerializedName("C") var fullSn: SerialNumber?
) : RspCommand(false)
