/*
 * Holds wired and wireless charging flags plus per and vol integers, all defaulting to false or 0.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

open class BatteryStatus(
    @SerializedName("charge") var charge: Boolean = false,
    @SerializedName("wireless_charge") var wirelessCharge: Boolean = false,
    @SerializedName("per") var per: Int = 0,
    @SerializedName("vol") var vol: Int = 0,

    ) : RspCommand(false)
