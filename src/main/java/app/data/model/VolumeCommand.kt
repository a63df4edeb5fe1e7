package app.data.model

import f4.b_2

/**
 * vol defaults to 0. BatteryStatus declares its own separate vol field.
 */
open class VolumeCommand(
    cmd: String = "",
    @b_2("vol") var vol: Int = 0
) : Command(cmd)
