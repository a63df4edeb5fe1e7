/*
 * Reads one count from chg_err_cnt or either alternate key into cnt.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

open class ChargeErrorCommand(
    @SerializedName(value = "chg_err_cnt", alternate = ["fast_drop_cnt", "charge_cycle_cnt"])
    var cnt: Int = 0
) : RspCommand(false)
