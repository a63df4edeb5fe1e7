/*
 * Holds device details: name, MAC, serial, hardware and software versions, color, user time and an
 * upgrade flag; colLic defaults to "NA", other strings to empty and numbers to 0.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

open class DeviceInfo2(
    @SerializedName("name") var name: String = "",
    @SerializedName("mac") var mac: String = "",
    @SerializedName("sn") var sn: String = "",
    @SerializedName("hw_ver") var hwVer: Int = 0,
    @SerializedName("sw_ver") var swVer: Int = 0,
    @SerializedName("color") var color: Int = 0,
    @SerializedName("user_time") var userTime: Long = 0L,
    @SerializedName("need_upgrade") var needUpgrade: Boolean = false,
    @SerializedName("col_lic") var colLic: String = "NA"
) : RspCommand(false)
