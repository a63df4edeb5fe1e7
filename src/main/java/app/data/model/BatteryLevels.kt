/*
 * Holds left (L), right (R) and box (B) battery levels; each defaults to 0.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

open class BatteryLevels(
    @SerializedName("L") var leftBat: Int = 0,
    @SerializedName("R") var rightBat: Int = 0,
    @SerializedName("B") var boxBat: Int = 0
) : RspCommand(false)
