package app.data.model

import f4.b_2

/**
 * Every field has a default, so construction with no arguments works. colLic defaults to "NA".
 */
open class DeviceInfo2(
    @b_2("name") var name: String = "",
    @b_2("mac") var mac: String = "",
    @b_2("sn") var sn: String = "",
    @b_2("hw_ver") var hwVer: Int = 0,
    @b_2("sw_ver") var swVer: Int = 0,
    @b_2("color") var color: Int = 0,
    @b_2("user_time") var userTime: Long = 0L,
    @b_2("need_upgrade") var needUpgrade: Boolean = false,
    @b_2("col_lic") var colLic: String = "NA"
) : RspCommand(false)
