package app.data.model

import f4.b_2

/**
 * num and ntc are independent fields; nothing here keeps num equal to the size of ntc.
 */
open class NumNtcData (
    @b_2("num")
    open var num:Int = 0,
    @b_2("ntc")
    open var ntc:Array<Int> = arrayOf()
) : RspCommand()
