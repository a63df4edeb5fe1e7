package app.data.model

import f4.b_2

/**
 * All flags start false and all numbers start at 0. This vol is distinct from VolumeCommand.vol.
 */
open class BatteryStatus(
    @b_2("charge") var charge: Boolean = false,
    @b_2("wireless_charge") var wirelessCharge: Boolean = false,
    @b_2("per") var per: Int = 0,
    @b_2("vol") var vol: Int = 0,

    ) : RspCommand(false)
