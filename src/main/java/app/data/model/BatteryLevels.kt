package app.data.model

import f4.b_2

/**
 * Keys L, R and B hold the left, right and box levels, each 0 by default.
 */
open class BatteryLevels(
    @b_2("L") var leftBat: Int = 0,
    @b_2("R") var rightBat: Int = 0,
    @b_2("B") var boxBat: Int = 0
) : RspCommand(false)
