package app.data.model

import f4.b_2

/**
 * ntc defaults to 0 when the value is not supplied.
 */
open class NtcData (
    @b_2("ntc")
    open var ntc:Int = 0
) : RspCommand()
