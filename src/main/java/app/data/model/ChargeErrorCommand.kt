package app.data.model

import f4.b_2

/**
 * Three key names map onto the single cnt field, which defaults to 0.
 */
open class ChargeErrorCommand(
    @b_2(value = "chg_err_cnt", alternate = ["fast_drop_cnt", "charge_cycle_cnt"])
    var cnt: Int = 0
) : RspCommand(false)
